/*
 * Rebuilds 100 hex strings from a shared byte table when an object is constructed. It then
 * combines a digit string and a short numeric key into one 8-byte block and passes that block,
 * with the bytes of one chosen hex string, to DesCipher. A caller fills the session through the
 * setters (digit string and its length, key digits and their length, entry index), calls decrypt,
 * and reads the hex output with getResult. decrypt returns 1 on success or a negative code; before
 * each negative return it prints one decoded message to standard output. Instance fields belong to
 * each object, while the byte table and bias are static and shared by all instances.
 */
package kr.co.dratelix.api.crypto;

import kr.co.dratelix.api.strings.Config;

public final class CipherSession
{
	/**
	 * Shared source for every string the class rebuilds. decodeString reads it starting from an
	 * offset, and many call sites also take single bytes from it to use as a seed, length or
	 * offset. Changing any value, or the position of any value, changes the decoded text at every
	 * call that reaches that position.
	 */
	private static final byte[] encodedStrings={
		78,68,32,23,-31,-18,6,-19,-30,-8,
		-29,-14,-16,-18,-2,-28,-14,-18,-1,-10,
		-23,-13,-29,-6,-10,-23,-28,5,-21,-33,
		3,-21,-9,-34,-37,-16,5,-33,-6,-30,
		4,-19,-21,-10,-13,-35,-19,6,-19,-10,
		-16,-18,-16,-32,2,-34,-15,2,-36,-13,
		-20,-16,-17,-2,-15,-3,-16,-25,0,-16,
		-34,-14,-18,1,-36,2,-34,6,-20,-15,
		-37,-3,-10,-35,2,-20,-16,-13,-20,-24,
		-3,-14,-23,-15,-2,-15,-35,5,-35,-18,
		0,-10,-23,-31,-12,-20,-2,-14,-32,-16,
		-1,-17,-9,-38,-15,1,-19,-14,-29,-3,
		-17,-15,-31,-4,-46,-33,-2,16,-45,-35,
		3,49,-60,-41,-25,-9,-29,-4,56,-53,
		-61,-16,-13,-19,-2,-28,-15,-7,-9,-24,
		-25,2,-36,-14,-15,-2,-16,-22,-8,-11,
		-22,-31,4,-33,2,-37,5,-21,-16,-19,
		-28,-12,-1,-21,-14,-22,-10,-21,-17,-12,
		-15,-21,-13,-18,-11,-33,-20,-12,-1,-4,
		-17,-27,2,-35,1,-17,-15,-16,-33,-17,
		3,-31,-19,1,-12,-15,-34,3,-36,-17,
		5,-23,-29,-2,-14,-12,-38,-14,-17,-41,
		-21,26,-45,-35,3,49,-53,-61,-16,-13,
		-19,-27,-5,-27,-3,-21,-24,1,-20,-14,
		-35,2,-13,-38,-3,-25,-15,-37,-15,-13,
		-4,-18,-9,-35,-13,-2,-19,-32,5,-33,
		1,-21,-16,-16,-10,-18,-17,-14,-19,-31,
		-2,-20,-9,-15,-18,-13,-31,-1,-19,-15,
		-18,-11,-14,-23,-29,-1,-14,-12,-35,-5,
		-8,-29,-1,-16,-15,-24,-25,-20,-13,2,
		-35,-5,-15,-25,-17,0,-15,-27,-7,-24,
		-16,-21,2,-12,-25,-25,-18,3,-23,-8,
		-38,-21,-14,0,-13,-32,-8,-9,-31,-7,
		-11,-19,-29,-19,-16,-11,-12,-11,27,-53,
		-61,-16,-13,-19,-18,-14,-14,-33,2,-36,
		-4,-15,-17,-9,-22,-11,-14,-20,-17,-29,
		-1,-31,-2,-11,-36,-17,-15,-17,4,-33,
		-3,-15,-13,-22,-46,-33,-2,16,-45,-35,
		3,49,-53,-61,-16,-13,-19,-4,-16,-10,
		-21,-27,-3,-18,-15,-12,-18,-20,-15,-29,
		2,-32,-6,-25,1,-24,-13,-17,-12,-15,
		-16,-15,-20,-19,-16,-26,0,-12,-36,0,
		-18,-15,-9,-23,-12,-20,-28,-19,6,-23,
		-13,-12,1,-16,-21,-30,-15,-16,-14,1,
		-17,-32,0,-33,-16,-5,-11,-14,-31,-18,
		-4,-12,-30,0,-17,-21,-17,-14,-10,-21,
		-11,-16,-13,-21,-25,-4,-20,-24,-21,1,
		-32,-2,-18,-10,-15,-21,-14,-10,-37,-14,
		2,-31,-8,-13,-18,-17,-8,-19,-19,-12,
		-18,-17,-5,-10,-15,-16,-21,-26,-16,-3,
		-15,-16,-30,-7,-16,-11,-16,0,-32,-15,
		-16,-20,-14,-4,-27,-5,-30,3,-31,-2,
		-13,-20,-17,-3,-12,-15,-12,-21,-17,-16,
		-30,1,-15,-17,-33,2,-18,-20,5,-20,
		-17,-28,-20,2,-33,-16,-5,-28,4,-34,
		-3,-27,-19,-21,-9,-18,-20,-14,-14,-33,
		0,-13,-36,-2,-27,-4,-11,-4,-28,0,
		-20,-31,4,-20,-18,-10,-19,-32,2,-14,
		-33,-3,-16,-34,3,-20,-31,-3,-28,-12,
		-19,0,-21,-15,-15,-15,-12,-12,-17,-13,
		-16,-32,-19,-16,1,-34,-12,1,-34,-20,
		2,-20,-33,-8,-14,-29,-17,5,-23,-9,
		-33,-18,-5,-13,-19,-12,-19,-19,-13,-15,
		-21,-29,-4,-30,0,-18,-11,-33,-14,-6,
		-17,-29,-3,-10,-17,-16,-15,-17,-21,-12,
		-32,-17,-5,-17,-25,-5,-16,-15,-16,-3,
		-11,-32,-17,-16,-1,-15,-21,-15,-9,-37,
		3,-33,1,-20,-17,-15,-27,-17,-15,-21,
		-1,-18,-16,-13,-17,-16,-11,0,-29,-16,
		-7,-12,-33,-4,-15,-30,2,-33,3,-36,
		3,-18,1,-15,-18,-12,-35,4,-25,-25,
		-3,-30,2,-34,-2,-14,-32,-8,-17,-20,
		-29,-19,-15,-17,-15,-1,-17,-16,-31,-15,
		-3,-25,-22,-32,2,-34,-3,-27,-18,-15,
		-16,2,-20,-26,-21,-13,0,3,-18,-13,
		-24,-26,-1,-18,-10,-20,-32,-15,1,-17,
		-19,-16,-36,-2,-26,2,-24,-12,-30,-4,
		-28,-7,-14,-11,-36,4,-33,-16,-16,-14,
		-3,-30,1,-19,-13,-19,-13,-19,-14,-31,
		0,-34,5,-32,0,-37,3,-14,-19,-19,
		-30,2,-19,-29,-2,-31,1,-22,-16,-13,
		-27,-18,2,-15,-36,-4,-12,-21,-9,-23,
		-26,0,-36,-14,-16,2,-19,-19,-9,-34,
		-6,-9,-19,-17,-16,-13,-20,-19,-17,-11,
		-19,-4,-26,-18,0,-16,-20,-13,-30,-5,
		-29,-1,2,-35,-4,-16,-10,-33,-5,-14,
		-17,-9,-24,-27,1,-21,-14,-23,-10,-16,
		-22,-12,-19,-15,-15,-16,-12,-22,-14,-31,
		-17,-14,-37,-1,-32,-12,-6,-26,-1,-21,
		-8,-34,0,-31,-4,-32,-15,-29,0,-20,
		-9,-23,-9,-18,-33,1,-32,3,-17,-18,
		-33,4,-19,-15,-17,-16,-13,-12,-36,2,
		-23,-16,-26,-4,-27,-2,-29,-2,-13,-36,
		-4,-16,-26,2,-33,-1,-33,-16,0,-16,
		-14,-18,2,-18,-14,-30,-21,-13,-19,-14,
		-16,1,-16,-35,-3,-9,-36,-12,-17,-19,
		1,-33,5,-34,-17,-3,-30,1,-14,-35,
		-15,-6,-4,-10,-36,-1,-14,-13,-35,-19,
		3,-31,2,-21,-28,-1,-22,-13,-16,-32,
		-1,-33,-13,-16,-14,-7,-26,-6,-10,-18,
		-19,-13,-13,-17,-36,-1,-28,2,-38,3,
		-16,-22,-29,-16,-15,-1,-11,-13,-17,-17,
		2,-35,-12,-3,-33,3,-20,-16,-15,-18,
		-28,4,-26,-5,-32,4,-32,-1,-14,-32,
		1,-33,-20,0,-29,0,-36,-14,-11,-32,
		-6,-14,-16,-19,-11,-16,-17,-14,-20,-28,
		-5,-26,-32,4,-37,6,-24,-15,-28,2,
		-24,-12,-13,-14,-22,-16,-19,-61,-6,-30,
		-13,-10,-11,4,-16,-19,-32,-12,0,-15,
		-36,0,-30,0,-21,-11,-20,-18,-27,-17,
		-16,-13,-21,-3,-7,-33,-4,-33,-14,2,
		-31,-4,-19,-23,-16,-29,-13,-15,-3,-32,
		-18,0,-14,-34,0,-18,-26,-5,1,-14,
		-33,-17,3,-14,-18,-33,-14,-21,5,-22,
		-30,5,-20,-15,-33,4,-16,-38,3,-33,
		2,-17,-22,-11,-14,-36,-2,-30,-21,1,
		-18,-16,-16,-11,-33,-4,-28,2,-24,-15,
		-17,-28,-1,-11,-15,-16,-20,-17,-11,-18,
		-20,-8,-21,-33,1,-12,-15,-22,-5,-9,
		-23,-18,-28,-1,-15,-31,-15,0,-30,0,
		-19,-34,2,-2,-33,-4,-26,-14,-4,-32,
		-16,-2,-12,-33,-17,-14,-2,-32,-11,-21,
		-30,5,-35,-17,4,-21,-16,-17,-26,-4,
		-31,-17,-1,-12,-23,-8,-20,-12,-23,-27,
		-6,-17,-11,-34,-11,-3,-12,-20,-12,-25,
		-25,-19,-15,-1,-28,-7,-30,-12,-20,2,
		-14,-36,3,4,-15,-20,-31,-15,-6,-26,
		1,-15,-34,0,-19,-15,-28,-18,-2,-31,
		-16,-4,-16,-10,-21,-16,-17,-12,-31,2,
		-15,-16,-36,-31,-7,-12,-29,-1,-19,-29,
		-14,-21,-14,-3,-18,-16,-27,-3,3,-18,
		-16,-14,-33,-2,-14,-31,-15,2,-34,-20,
		-15,-13,-15,-34,3,-15,-24,-26,3,-24,
		-8,-23,-14,-13,-32,1,-37,-11,-21,-31,
		-5,-14,-28,-5,-16,-10,-33,1,-31,-4,
		-15,-16,-20,-17,-31,-1,-16,-27,-17,-2,
		-19,-27,-2,-17,-14,-17,-19,-28,-8,-37,
		3,-32,-17,4,-17,-22,-17,-15,-12,-15,
		-35,-3,-30,-10,-22,-16,-27,-14,-6,-16,
		-11,-15,-23,-10,-23,-29,-15,0,-3,-20,
		-11,-33,3,-20,-19,-10,-32,-19,6,-19,
		-31,-5,-16,-6,-8,-33,-18,-17,-1,-11,
		-22,-27,-19,-15,-4,-14,-27,-6,2,-18,
		-29,1,-31,-7,-12,-29,-3,-15,-15,-36,
		-2,-25,0,-41,-21,62,-60,-41,-25,62,
		-53,-61,-16,-13,-19,0,-32,5,-24,-10,
		-16,-17,-19,-30,3,-37,4,-16,-35,-4,
		-29,6,-35,-1,-29,-17,-15,-5,-14,-29,
		1,-24,-14,-14,-14,-20,-10,-15,-33,-4,
		-15,-10,-21,-14,-14,-15,-18,-33,-14,-4,
		2,-22,-12,-15,-16,-16,-33,-1,-31,-19,
		-15,-5,-13,-15,-30,-20,-30,3,-24,-25,
		-3,-32,-14,-16,-3,-28,-8,-8,-24,-24,
		-13,-34,-15,4,-19,-33,3,-16,-23,-15,
		-17,-13,-11,-24,-17,3,-33,0,-35,2,
		-15,-37,-15,-16,-4,-25,0,-15,-34,-19,
		-14,-18,-10,-19,-20,-11,-14,-32,0,-17,
		-17,-18,-31,-3,-13};
	
	/**
	 * Feeds the offsets for entries 24, 40, 70 and 95 through the |, - and & operators, so a new
	 * value moves where those four entries are read from. It is static and not final, so a change
	 * is seen by every later construction in the process.
	 */
	private static int bias=91;

	/**
	 * decrypt returns this only after result has been replaced with new output.
	 */
	private final int statusOk = 1;

	/**
	 * error code - selected entry is not a valid hex string.
	 */
	private final int codeNoInput = -1;

	/**
	 * error code - data length shorter than 13.
	 */
	private final int codeShortData = -2;

	/**
	 * error code - cipher text is not numeric.
	 */
	private final int codeBadInput = -3;

	/**
	 * error code - key length not in 1 to 9.
	 */
	private final int codeBadKey = -4;

	/**
	 * error code - key is not numeric.
	 */
	private final int codeBadKeyLength = -5;	

	/**
	 * Count of characters in cipherText that decrypt treats as data. It must be at least 13, and
	 * the packing step reads characters dataLength - 13 through dataLength - 2.
	 */
	private int dataLength = 0;
	private String cipherText = "";
	/**
	 * Accepted only from 1 through 9; any other value makes decrypt return codeBadKey.
	 */
	private int keyLength = 0;
	private String keyText = "";
	/**
	 * Set to 16 on every successful decrypt and otherwise left unchanged.
	 */
	private int resultLength = 0;
	/**
	 * Holds the hex text from the last successful decrypt. A failing call leaves the previous
	 * value in place, and the field stays empty until the first success.
	 */
	private String result = "";
	/**
	 * Picks which of the 100 entries decrypt uses. No setter checks the range, so a value outside
	 * 0 to 99 makes the array access in decrypt throw ArrayIndexOutOfBoundsException.
	 */
	private int index = 0;

	/**
	 * Filled once per object by the constructor, and read by decrypt at hexEntries[index].
	 */
	private String hexEntries[];

	public final void setDataLength(int length)
	{
		dataLength = length;
	}
	public final void setCipherText(String text)
	{
		cipherText = text;
	}
	public final void setKeyLength(int length)
	{
		keyLength = length;
	}
	public final void setKeyText(String text)
	{
		keyText = text;
	}
	/**
	 * Stored as given; the range is only enforced by the array access in decrypt.
	 */
	public final void setIndex(int newIndex)
	{
		index = newIndex;
	}
	private int getResultLength()
	{
		return resultLength;
	}
	public final String getResult()
	{
		return result;
	}

	/**
	 * Gives decrypt the same array the constructor filled, and nothing in this method modifies it.
	 */
	private final String[] loadEntries()
	{
		Config.checkValue.equals(decodeString((byte)-encodedStrings[7],(short)1072,(byte)encodedStrings[68]));
		return hexEntries;
	}

	/**
	 * CipherSession
	 * Creates a new CipherSession object.
	 */
	public CipherSession(){
		super();
		// Allocates exactly 100 slots, and the following assignments fill each index from 0 to 99
		// once. Every call passes the same length argument, so all entries decode to strings of
		// equal length.
		hexEntries = new String[100];
		
		hexEntries[0] = decodeString((byte)-encodedStrings[10],(short)-encodedStrings[11],(byte)-encodedStrings[32]);
		hexEntries[1] = decodeString((byte)encodedStrings[127],(short)427,(byte)-encodedStrings[32]);
		hexEntries[2] = decodeString((byte)-encodedStrings[11],(short)787,(byte)-encodedStrings[32]);
		hexEntries[3] = decodeString((byte)-encodedStrings[4],(short)442,(byte)-encodedStrings[32]);
		hexEntries[4] = decodeString((byte)-encodedStrings[8],(short)1525,(byte)-encodedStrings[32]);
		hexEntries[5] = decodeString((byte)-encodedStrings[15],(short)301,(byte)-encodedStrings[32]);
		hexEntries[6] = decodeString((byte)-encodedStrings[56],(short)104,(byte)-encodedStrings[32]);
		
		// Here the offset is a constant OR-ed with the same table byte used as the seed. Offsets
		// built this way move whenever that table byte changes, not only when the constant does.
		hexEntries[7] = decodeString((byte)-encodedStrings[11],(short)(0x581|((byte)-encodedStrings[11])),(byte)-encodedStrings[32]);
		
		hexEntries[8] = decodeString((byte)-encodedStrings[4],(short)1057,(byte)-encodedStrings[32]);
		hexEntries[9] = decodeString((byte)-encodedStrings[8],(short)154,(byte)-encodedStrings[32]);
		
		hexEntries[10] = decodeString((byte)-encodedStrings[5],(short)1198,(byte)-encodedStrings[32]);
		hexEntries[11] = decodeString((byte)-encodedStrings[15],(short)1042,(byte)-encodedStrings[32]);
		hexEntries[12] = decodeString((byte)-encodedStrings[5],(short)832,(byte)-encodedStrings[32]);
		hexEntries[13] = decodeString((byte)encodedStrings[2],(short)339,(byte)-encodedStrings[32]);
		
		hexEntries[14] = decodeString((byte)-encodedStrings[56],(short)742,(byte)-encodedStrings[32]);
		hexEntries[15] = decodeString((byte)encodedStrings[127],(short)139,(byte)-encodedStrings[32]);
		
		hexEntries[16] = decodeString((byte)-encodedStrings[11],(short)1303,(byte)-encodedStrings[32]);
		hexEntries[17] = decodeString((byte)-encodedStrings[11],(short)59,(byte)-encodedStrings[32]);
		hexEntries[18] = decodeString((byte)-encodedStrings[10],(short)592,(byte)-encodedStrings[32]);
		hexEntries[19] = decodeString((byte)-encodedStrings[62],(short)772,(byte)-encodedStrings[32]);
		
		hexEntries[20] = decodeString((byte)-encodedStrings[11],(short)1078,(byte)-encodedStrings[32]);
		hexEntries[21] = decodeString((byte)encodedStrings[2],(short)286,(byte)-encodedStrings[32]);
		
		hexEntries[22] = decodeString((byte)-encodedStrings[62],(short)1408,(byte)-encodedStrings[32]);
		hexEntries[23] = decodeString((byte)encodedStrings[127],(short)487,(byte)-encodedStrings[32]);
		
		
		// Offsets that use bias depend on a mutable static field; changing bias moves the slice
		// read for this entry and for entries 40, 70 and 95.
		hexEntries[24] = decodeString((byte)-encodedStrings[58],(short)(0x204|bias),(byte)-encodedStrings[32]);
		hexEntries[25] = decodeString((byte)-encodedStrings[29],(short)802,(byte)-encodedStrings[32]);
		hexEntries[26] = decodeString((byte)-encodedStrings[5],(short)(0x5c5|((byte)-encodedStrings[5])),(byte)-encodedStrings[32]);
		hexEntries[27] = decodeString((byte)-encodedStrings[29],(short)(0x3c4|((byte)-encodedStrings[29])),(byte)-encodedStrings[32]);
		
		hexEntries[28] = decodeString((byte)-encodedStrings[5],(short)967,(byte)-encodedStrings[32]);
		hexEntries[29] = decodeString((byte)-encodedStrings[4],(short)1480,(byte)-encodedStrings[32]);
		
		hexEntries[30] = decodeString((byte)-encodedStrings[45],(short)256,(byte)-encodedStrings[32]);
		hexEntries[31] = decodeString((byte)-encodedStrings[11],(short)1012,(byte)-encodedStrings[32]);
		hexEntries[32] = decodeString((byte)-encodedStrings[15],(short)1378,(byte)-encodedStrings[32]);
		hexEntries[33] = decodeString((byte)-encodedStrings[5],(short)397,(byte)-encodedStrings[32]);
		hexEntries[34] = decodeString((byte)-encodedStrings[8],(short)226,(byte)-encodedStrings[32]);
		hexEntries[35] = decodeString((byte)encodedStrings[127],(short)847,(byte)-encodedStrings[32]);
		
		
		hexEntries[36] = decodeString((byte)-encodedStrings[10],(short)1027,(byte)-encodedStrings[32]);
		hexEntries[37] = decodeString((byte)-encodedStrings[56],(short)517,(byte)-encodedStrings[32]);
		
		hexEntries[38] = decodeString((byte)-encodedStrings[15],(short)1093,(byte)-encodedStrings[32]);
		hexEntries[39] = decodeString((byte)encodedStrings[338],(short)1363,(byte)-encodedStrings[32]);
		
		
		hexEntries[40] = decodeString((byte)-encodedStrings[5],(short)(bias - 2),(byte)-encodedStrings[32]);
		hexEntries[41] = decodeString((byte)-encodedStrings[15],(short)(0x4a1|((byte)-encodedStrings[15])),(byte)-encodedStrings[32]);
		
		hexEntries[42] = decodeString((byte)-encodedStrings[33],(short)862,(byte)-encodedStrings[32]);
		hexEntries[43] = decodeString((byte)-encodedStrings[8],(short)457,(byte)-encodedStrings[32]);
		hexEntries[44] = decodeString((byte)-encodedStrings[56],(short)652,(byte)-encodedStrings[32]);
		
		hexEntries[45] = decodeString((byte)-encodedStrings[10],(short)354,(byte)-encodedStrings[32]);
		hexEntries[46] = decodeString((byte)-encodedStrings[45],(short)(0x200|((byte)-encodedStrings[45])),(byte)-encodedStrings[32]);
		hexEntries[47] = decodeString((byte)-encodedStrings[29],(short)1318,(byte)-encodedStrings[32]);
		hexEntries[48] = decodeString((byte)-encodedStrings[33],(short)241,(byte)-encodedStrings[32]);
		hexEntries[49] = decodeString((byte)-encodedStrings[56],(short)952,(byte)-encodedStrings[32]);
		
		
		hexEntries[50] = decodeString((byte)-encodedStrings[56],(short)1450,(byte)-encodedStrings[32]);
		hexEntries[51] = decodeString((byte)encodedStrings[127],(short)(0x16e|((byte)encodedStrings[127])),(byte)-encodedStrings[32]);
		
		hexEntries[52] = decodeString((byte)-encodedStrings[56],(short)937,(byte)-encodedStrings[32]);
		hexEntries[53] = decodeString((byte)-encodedStrings[4],(short)1228,(byte)-encodedStrings[32]);
		hexEntries[54] = decodeString((byte)encodedStrings[2],(short)(0x452|((byte)encodedStrings[2])),(byte)-encodedStrings[32]);
		hexEntries[55] = decodeString((byte)-encodedStrings[45],(short)1510,(byte)-encodedStrings[32]);
		
		hexEntries[56] = decodeString((byte)-encodedStrings[58],(short)(0x349|((byte)-encodedStrings[58])),(byte)-encodedStrings[32]);
		hexEntries[57] = decodeString((byte)-encodedStrings[29],(short)622,(byte)-encodedStrings[32]);
		hexEntries[58] = decodeString((byte)-encodedStrings[10],(short)44,(byte)-encodedStrings[32]);
		hexEntries[59] = decodeString((byte)-encodedStrings[62],(short)1540,(byte)-encodedStrings[32]);
		
		hexEntries[60] = decodeString((byte)-encodedStrings[62],(short)184,(byte)-encodedStrings[32]);
		hexEntries[61] = decodeString((byte)-encodedStrings[10],(short)472,(byte)-encodedStrings[32]);
		hexEntries[62] = decodeString((byte)-encodedStrings[56],(short)697,(byte)-encodedStrings[32]);
		hexEntries[63] = decodeString((byte)-encodedStrings[45],(short)817,(byte)-encodedStrings[32]);
		hexEntries[64] = decodeString((byte)-encodedStrings[58],(short)727,(byte)-encodedStrings[32]);
		
		hexEntries[65] = decodeString((byte)-encodedStrings[15],(short)1168,(byte)-encodedStrings[32]);
		hexEntries[66] = decodeString((byte)encodedStrings[2],(short)577,(byte)-encodedStrings[32]);
		hexEntries[67] = decodeString((byte)-encodedStrings[10],(short)892,(byte)-encodedStrings[32]);
		hexEntries[68] = decodeString((byte)encodedStrings[2],(short)907,(byte)-encodedStrings[32]);
		hexEntries[69] = decodeString((byte)-encodedStrings[33],(short)757,(byte)-encodedStrings[32]);
		
		
		hexEntries[70] = decodeString((byte)encodedStrings[2],(short)(0x480|bias),(byte)-encodedStrings[32]);
		hexEntries[71] = decodeString((byte)-encodedStrings[11],(short)1123,(byte)-encodedStrings[32]);
		hexEntries[72] = decodeString((byte)encodedStrings[127],(short)682,(byte)-encodedStrings[32]);
		hexEntries[73] = decodeString((byte)-encodedStrings[45],(short)1108,(byte)-encodedStrings[32]);
		hexEntries[74] = decodeString((byte)-encodedStrings[5],(short)1393,(byte)-encodedStrings[32]);
		
		hexEntries[75] = decodeString((byte)-encodedStrings[5],(short)(0x48d|((byte)-encodedStrings[5])),(byte)-encodedStrings[32]);
		// This offset, and the one for entry 80, comes straight from a table value, so editing
		// that table position relocates the entry.
		hexEntries[76] = decodeString((byte)-encodedStrings[4],(short)encodedStrings[18],(byte)-encodedStrings[32]);
		hexEntries[77] = decodeString((byte)-encodedStrings[58],(short)(0x511|((byte)-encodedStrings[58])),(byte)-encodedStrings[32]);
		hexEntries[78] = decodeString((byte)-encodedStrings[15],(short)1555,(byte)-encodedStrings[32]);
		
		
		hexEntries[79] = decodeString((byte)-encodedStrings[7],(short)532,(byte)-encodedStrings[32]);
		hexEntries[80] = decodeString((byte)-encodedStrings[58],(short)(-encodedStrings[10]),(byte)-encodedStrings[32]);
		hexEntries[81] = decodeString((byte)-encodedStrings[7],(short)316,(byte)-encodedStrings[32]);
		hexEntries[82] = decodeString((byte)-encodedStrings[29],(short)1288,(byte)-encodedStrings[32]);
		hexEntries[83] = decodeString((byte)-encodedStrings[8],(short)199,(byte)-encodedStrings[32]);
		
		
		hexEntries[84] = decodeString((byte)-encodedStrings[29],(short)(0x88|((byte)-encodedStrings[29])),(byte)-encodedStrings[32]);
		hexEntries[85] = decodeString((byte)-encodedStrings[8],(short)412,(byte)-encodedStrings[32]);
		hexEntries[86] = decodeString((byte)-encodedStrings[62],(short)(0x28a|((byte)-encodedStrings[62])),(byte)-encodedStrings[32]);
		hexEntries[87] = decodeString((byte)-encodedStrings[62],(short)502,(byte)-encodedStrings[32]);
		hexEntries[88] = decodeString((byte)-encodedStrings[4],(short)271,(byte)-encodedStrings[32]);
		
		
		hexEntries[89] = decodeString((byte)encodedStrings[338],(short)1465,(byte)-encodedStrings[32]);
		hexEntries[90] = decodeString((byte)-encodedStrings[11],(short)1258,(byte)-encodedStrings[32]);
		hexEntries[91] = decodeString((byte)-encodedStrings[7],(short)1153,(byte)-encodedStrings[32]);
		hexEntries[92] = decodeString((byte)-encodedStrings[5],(short)(0x388|((byte)-encodedStrings[5])),(byte)-encodedStrings[32]);
		hexEntries[93] = decodeString((byte)-encodedStrings[62],(short)(0x26c|((byte)-encodedStrings[62])),(byte)-encodedStrings[32]);
		
		hexEntries[94] = decodeString((byte)-encodedStrings[10],(short)982,(byte)-encodedStrings[32]);
		hexEntries[95] = decodeString((byte)-encodedStrings[33],(short)(bias & 0x1ee),(byte)-encodedStrings[32]);
		hexEntries[96] = decodeString((byte)encodedStrings[338],(short)712,(byte)-encodedStrings[32]);
		hexEntries[97] = decodeString((byte)-encodedStrings[5],(short)(0x220|((byte)-encodedStrings[5])),(byte)-encodedStrings[32]);
		hexEntries[98] = decodeString((byte)-encodedStrings[8],(short)1348,(byte)-encodedStrings[32]);
		hexEntries[99] = decodeString((byte)encodedStrings[127],(short)(0x4e9|((byte)encodedStrings[127])),(byte)-encodedStrings[32]);
	}

	/**
	 * decrypt
	 *
	 * @return int
	 *
	 * Builds a DES key from the cipher text and key digits and runs the
	 * selected hex entry through the cipher; the hex result is kept in result.
	 */
	public final int
	decrypt()
	{
		byte[]  plainText = new byte[8];
		byte[]  key = new byte[8];
		byte[]  desTest = new byte[8];

		// Re-reads the entry array on each call; the array is the one built in the constructor.
		hexEntries = loadEntries();

		// Only an entry that DesCipher.isHexString accepts is used. Otherwise the method returns
		// -1 before converting anything, and result is unchanged.
		if (!DesCipher.isHexString(hexEntries[index].getBytes()))
		{
			System.out.println(decodeString((byte)encodedStrings[68],(short)(0x14b|((byte)encodedStrings[68])),(byte)encodedStrings[54]));
			return codeNoInput;
		}
		else
		{
			// The entry is converted to bytes before the length check, but those bytes are used
			// only on the success path.
			byte[] cipherBa = DesCipher.hexToBytes(hexEntries[index].getBytes());

			// Fewer than 13 characters cannot supply the 12 packed digits plus the final character
			// that packing skips.
			if (dataLength < 13)
			{
				System.out.println(decodeString((byte)-encodedStrings[62],(short)(0x66|((byte)-encodedStrings[62])),(byte)-encodedStrings[11]));
				return codeShortData;
			}

			else if(DesCipher.isDigits(cipherText.getBytes(), (int)dataLength))
			{
				// The data block is two zero bytes followed by six bytes of packed digits.
				plainText[0]  = (byte)0;
				plainText[1]  = (byte)0;
				// pack the 12 digits starting at dataLength - 13 as BCD
				int oldSize = dataLength - 13;
				// Each byte takes the low four bits of two characters, the first going into the
				// high nibble, so '0' to '9' become 0 to 9. For example, dataLength 16 gives
				// oldSize 3: characters 3 to 14 are packed, and characters 0 to 2 and 15 are not
				// used. getBytes re-encodes cipherText with the default charset on every call.
				plainText[2]  = (byte)(((int)(cipherText.getBytes()[oldSize]      & 0xf) << 4) | (int)(cipherText.getBytes()[oldSize + 1] & 0xf));
				plainText[3]  = (byte)(((int)(cipherText.getBytes()[oldSize + 2]  & 0xf) << 4) | (int)(cipherText.getBytes()[oldSize + 3] & 0xf));
				plainText[4]  = (byte)(((int)(cipherText.getBytes()[oldSize + 4]  & 0xf) << 4) | (int)(cipherText.getBytes()[oldSize + 5] & 0xf));
				plainText[5]  = (byte)(((int)(cipherText.getBytes()[oldSize + 6]  & 0xf) << 4) | (int)(cipherText.getBytes()[oldSize + 7] & 0xf));
				plainText[6]  = (byte)(((int)(cipherText.getBytes()[oldSize + 8]  & 0xf) << 4) | (int)(cipherText.getBytes()[oldSize + 9] & 0xf));
				plainText[7]  = (byte)(((int)(cipherText.getBytes()[oldSize + 10] & 0xf) << 4) | (int)(cipherText.getBytes()[oldSize + 11] & 0xf));

				// With at most 9 digits, the padding count computed below is at least 2, so the
				// key block always ends at exactly 8 bytes.
				if ((keyLength > 0) && (keyLength <= 9))
				{
					// A key that fails the isDigits check returns codeBadKeyLength; its value, -5,
					// is what the comment above that field describes as a non-numeric key.
					if (DesCipher.isDigits(keyText.getBytes(), (int)keyLength))
					{
						// key block: length byte, BCD digits, padded with 0xf / 0xff
						key[0]  = (byte)keyLength;
						// oldSize is reused here as the number of complete digit pairs in the key.
						oldSize = keyLength / 2;
						int localIndex = 1;
						int oldIndex = 0;
						for(; oldIndex < oldSize; oldIndex++)
						{
							// Digit pair n takes key characters 2n and 2n+1, first digit in the
							// high nibble.
							key[localIndex++]  = (byte)(((int)(keyText.getBytes()[(oldIndex << 1)]     & 0xf) << 4) | (int)(keyText.getBytes()[(oldIndex << 1) + 1] & 0xf));
						}
						int padSize = keyLength % 2;
						if (padSize > 0)
						{
							// An odd final digit goes into the high nibble, with 0xF filling the
							// low nibble.
							key[localIndex++]  = (byte)(((int)(keyText.getBytes()[(oldIndex << 1)] & 0xf) << 4) | (int)0xf);
						}
						// This many 0xFF bytes take localIndex to exactly 8 after the length byte,
						// the pairs and any half-filled byte. For keyText "12345" with keyLength
						// 5: key[0] is 0x05, the pairs give 0x12 and 0x34, the odd digit gives
						// 0x5F, and 7 - 2 - 1 = 4 bytes of 0xFF follow, so the key is 05 12 34 5F
						// FF FF FF FF.
						padSize = (7 - oldSize - padSize);
						oldIndex = 0;
						for(; oldIndex < padSize; oldIndex++)
						{
							key[localIndex++]  = (byte)0xff;
						}
						oldIndex = 0;
						for(; oldIndex < 8; oldIndex++)
						{
							// Each data byte is XORed with the key byte at the same position.
							// Continuing the example, the first two bytes become 0x05 and 0x12,
							// because the data block starts with two zero bytes.
							desTest[oldIndex] = (byte)(plainText[oldIndex] ^ key[oldIndex]);
						}
						// DesCipher.initialize is called before each crypt in this method. crypt
						// receives the selected entry's bytes and the combined block, and its
						// output is hex-encoded back into cipherBa.
						DesCipher.initialize();
						cipherBa = DesCipher.bytesToHex(DesCipher.crypt(cipherBa, desTest));

						// Always set to 16; the length of the encoded output is not measured.
						resultLength = 16;
						// new String(byte[]) decodes the hex bytes with the platform default
						// charset.
						result = new String(cipherBa);
						return statusOk;
					}
					else
					{
						// A non-numeric key prints its message here and returns -5.
						System.out.println(decodeString((byte)encodedStrings[40],(short)(0xd2|((byte)encodedStrings[40])),(byte)encodedStrings[6]));
						return codeBadKeyLength;
					}
				}
				else
				{
					// A key length outside 1 to 9 returns -4 without checking the key characters.
					System.out.println(decodeString((byte)encodedStrings[40],(short)(0x59a|((byte)encodedStrings[40])),(byte)encodedStrings[6]));
					return codeBadKey;
				}
			}
			else
			{
				// Reached when cipherText fails the isDigits check for dataLength characters; the
				// method returns -3.
				System.out.println(decodeString((byte)-encodedStrings[62],(short)(0x160|((byte)-encodedStrings[62])),(byte)-encodedStrings[147]));
				return codeBadInput;
			}
		}
	}

	/**
	 * Decodes length + 7 bytes: the first is 84 - seed, each next one is the
	 * previous minus encodedStrings[offset + 5 + n] minus 16.
	 */
	private static String decodeString(byte seed, short offset, byte length) {
		// The output length is the length argument plus 7. An argument of -7 gives an empty array,
		// so the first store throws ArrayIndexOutOfBoundsException; anything lower makes the
		// allocation throw NegativeArraySizeException.
		int stringLength = length + 7;
		// encodedIndex is incremented before each read, so the first table byte used is at offset
		// + 5 and the last at offset + stringLength + 3. The table must extend that far for every
		// call.
		int encodedIndex = offset + 4;
		byte[] result = new byte[stringLength];
		int loopIndex = -1;
		// value is an int that is never reduced between steps. Only the (byte) cast at each store
		// keeps the low 8 bits. For example, seed 4 gives a first byte of 80, and a following
		// table byte of -20 gives 80 + 20 - 16 = 84 as the next byte.
		int value = 84 - seed;
		do {
			loopIndex++;
			result[loopIndex] = (byte) value;
			encodedIndex++;
			// Stopping before the subtraction means no table byte is read beyond the one the last
			// character needs.
			if (loopIndex == (stringLength - 1))
				break;
			value = value - encodedStrings[encodedIndex] - 16;
		} while (true);
		// With a high byte of 0, the String(byte[], int) constructor turns each byte into a
		// character from 0 to 255 without using a charset. intern returns the pooled instance, so
		// equal decoded strings share one object.
		return new String(result, 0).intern();
	}

}
