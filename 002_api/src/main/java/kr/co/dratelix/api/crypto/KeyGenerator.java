/*
 * Derives a key string from three inputs: 12 characters taken from just before an offset in a
 * source text, a 1–9 digit number packed two digits per byte, and one entry of a 100-entry string
 * table chosen by index. The constructor fills two such tables by running decode over the static
 * DATA array, then sets the fixed result codes and empty inputs. Callers set the offset, source
 * text, digit count, digits and table index through the setters, then call computeKey. computeKey
 * checks the inputs in a fixed order and returns a negative code at the first failure. Otherwise
 * it XORs the packed source characters with the packed number, hands the result and the decoded
 * table entry to CryptoHelper, and stores the key for getResult. Inputs and the last result stay
 * in instance fields between calls, so a second computeKey reuses whatever the setters left there.
 */
package kr.co.dratelix.api.crypto;

import kr.co.dratelix.api.codec.ResultCodes;

/**
 * 오프셋, 숫자 입력, 키 테이블 항목을 조합하여 키를 생성한다.
 */
public final class KeyGenerator {

    // 문자열 복원용 데이터
    private static final byte[] DATA = {48, 77, -57, 96, -1, 18, 10, 38, 11, 18, 1, 33, 1, 28, 17, -1, 17, 19, 16, 10, 16,
            18, 16, 32, -2, 34, 15, -2, 36, 13, 20, 16, 17, 2, 15, 3, 16, 25, 0, 16, 34, 14, 18, -1, 36, -2, 34, -6, 20,
            12, 17, 14, 14, 25, 26, 3, 31, -5, 24, 15, 28, -2, 24, 12, 15, 37, 3, 10, 35, -2, 20, 16, 13, 20, 24, 3, 14,
            23, 15, 2, 15, 35, -5, 35, 18, 0, 10, 23, 31, 12, 20, 2, 14, 32, 46, 33, 2, -16, 45, 35, -3, -49, 60, 41,
            25, 9, 29, 4, -56, 53, 61, 16, 13, 19, 2, 28, 15, 7, 9, 24, 25, -2, 36, 14, 15, 2, 16, 22, 8, 15, 21, 17,
            25, 4, 17, 16, 18, 11, 21, 30, -5, 35, 17, 1, 11, 22, 31, -4, 33, -2, 37, -5, 21, 16, 19, 28, 12, 1, 21, 14,
            22, 10, 21, 17, 12, 15, 21, 13, 18, 11, 33, 20, 12, 1, -3, 20, 17, 32, -6, 24, 9, 16, 33, 4, 18, 9, 35, 13,
            2, -5, 25, 25, 6, 27, 17, -1, 33, -1, 32, -2, 34, 2, 14, 32, 12, 15, 34, -3, 36, 17, -5, 23, 29, 2, 14, 12,
            38, 14, 17, 15, 37, 15, 13, 4, 18, 9, 35, 13, 2, 19, 32, -5, 33, -1, 21, 16, 16, 10, 18, 17, 14, 19, 31, 2,
            20, 9, 15, 18, 13, 16, 26, 17, 15, 21, -4, 33, 14, 18, -2, 24, 13, 27, -1, 24, 15, 27, 7, 24, 16, 21, -2,
            12, 25, 25, 18, -3, 23, 8, 38, 35, 3, 30, -3, 20, 15, 30, 17, 17, 3, 12, 15, 32, -2, 18, 29, 1, 31, 2, 11,
            36, 17, 15, 17, -4, 33, 3, 15, 13, 22, 4, 16, 10, 21, 27, 3, 18, 15, 12, 18, 20, 15, 29, -2, 32, 6, 25, -1,
            24, 13, 17, 12, 15, 16, 15, 20, 19, 16, 26, 0, 29, 16, -1, 18, 16, 28, 3, 30, 15, 21, -6, 34, 20, -2, 20,
            12, 14, 32, 20, -6, 25, 15, 28, 1, 16, 15, 18, 31, 3, 13, 13, 21, 25, 4, 20, 24, 21, -1, 32, 2, 18, 10, 15,
            21, 14, 18, 14, 19, 12, 36, -2, 20, 12, 22, 26, 7, 9, 15, 18, 13, 5, 10, 15, 16, 21, 26, 16, 3, 15, 16, 30,
            7, 16, 11, 16, 34, -1, 19, 12, 20, 31, 16, 16, 3, 18, 11, 14, 23, 29, 1, 0, 32, 15, 16, 20, 14, 4, 27, 5,
            30, -3, 31, 2, 13, 20, 17, 3, 12, 15, 12, 21, 17, 16, 30, -1, 15, 17, 33, -2, 18, 20, -5, 20, 17, 28, 20,
            -2, 33, 16, 5, 28, -4, 34, 3, 27, 30, -5, 19, 33, 15, 3, 28, 0, 36, 2, 26, -2, 38, -4, 33, 4, 28, 0, 20, 31,
            -4, 20, 18, 10, 19, 32, -2, 14, 33, 3, 12, 23, 25, 20, -3, 22, 15, 12, 13, 35, 18, 0, 10, 23, 31, 16, 34,
            -3, 20, 31, 3, 28, 12, 19, 0, 21, 15, 15, 15, 12, 35, 12, 1, 23, 24, 3, 34, -4, 33, 14, 6, 16, 11, 15, 23,
            33, 8, 14, 29, 17, -5, 23, 9, 33, 18, 5, 13, 19, 12, 19, 19, 29, 8, 13, 31, 2, 9, 17, 23, 9, 19, 18, 11, 19,
            19, 34, 3, 10, 20, 32, -2, 33, -3, 21, 31, 5, 14, 13, 16, 20, 15, 33, -2, 19, 14, 35, 14, -2, 36, 15, -1,
            14, 36, 2, 30, 15, 16, 3, 11, 32, 17, 16, 1, 15, 21, 15, 9, 37, -3, 33, -1, 20, 17, 15, 27, 17, 15, 21, 1,
            18, 16, 13, 17, 16, 11, 0, 29, 16, 7, 12, 33, 4, 15, 30, -2, 33, -3, 36, -3, 18, -1, 15, 18, 12, 35, -4, 25,
            25, 3, 30, -2, 34, 2, 14, 32, 22, 32, -2, 34, 3, 27, 18, 15, 16, -2, 20, 26, 21, 13, 0, 36, 2, 26, -2, 24,
            12, 30, 4, 28, 7, 14, 11, 36, -4, 33, 16, 22, 25, 15, -1, 24, 17, 11, 18, 14, 14, 33, -2, 20, 17, 10, 34,
            15, 4, 32, 13, -2, 36, 15, -4, 33, 20, 16, 17, 2, 22, 10, 16, 35, -6, 16, 25, 10, 30, 21, 13, 19, 14, 16,
            -1, 21, 28, 12, 21, -2, 34, 16, 13, 0, 13, 25, 15, 15, 15, 12, -5, 32, 0, 37, -3, 14, 19, 19, 30, -2, 19,
            29, 2, 31, -1, 30, -1, 16, 34, 16, -2, 19, 31, 1, 13, 19, 31, -1, 36, -2, 22, 16, 13, 27, 18, -2, 15, 36, 4,
            12, 21, 9, 23, 26, 0, 36, 14, 16, -2, 19, 19, 9, 34, 6, 9, 19, 17, 16, 13, 20, 19, 17, 11, 19, 4, 26, 18, 0,
            16, 20, 13, 30, 5, 29, 1, 32, -2, 19, 30, -2, 24, 15, 29, 15, 4, 26, 18, 0, 16, 20, 23, 10, 16, 22, 12, 19,
            15, 15, 16, 12, 22, 14, 31, 17, 14, -2, 14, 37, -3, 14, 37, 2, 9, 33, 6, 10, 23, 28, -5, 21, 29, 2, 19, 10,
            20, 28, 20, 2, 25, 8, 13, 14, 17, 19, 28, 37, 1, 32, 12, 6, 26, 1, 21, 8, 34, 0, 31, 4, 32, 15, 29, 0, 20,
            9, 23, 9, 18, 33, -1, 32, -3, 17, 18, 33, -4, 2, 25, 5, 29, 14, -1, 25, 15, 15, 27, 7, 24, 7, 8, 38, 29, -2,
            22, 10, 20, 29, 3, 31, 12, 17, 19, -1, 32, 15, 6, 2, 13, 34, 15, 17, 0, 20, 15, 12, 36, 0, 18, 15, 13, 12,
            31, 16, 21, -2, 16, 20, 12, 34, -2, 15, 15, 15, 33, 18, -3, 21, 18, 25, 20, 3, 24, 16, 19, -1, 16, 30, 2,
            33, 5, 15, 14, 30, -2, 37, 0, 15, 19, 16, 11, 17, 14, 31, 5, 19, 28, 26, 5, 32, -4, 32, 1, 14, 32, -1, 33,
            20, 0, 29, 0, 36, 14, 11, 32, 6, 14, 16, 19, 11, 16, 17, 14, 20, 28, 5, 26, 30, 1, 33, -3, 19, 12, 32, 6,
            10, 35, -1, 17, 15, 16, 33, -4, 16, 19, 32, 12, 0, 15, 36, 0, 30, 0, 21, 11, 20, 18, 27, 17, 16, 13, 21, 3,
            7, 33, 4, 33, 14, -2, 31, 4, 19, 23, 16, 29, 13, 15, 3, 32, 18, 0, 14, 34, 0, 18, 26, 5, 15, 33, -4, 16, 38,
            -3, 33, -2, 17, 22, 11, 14, 36, 2, 30, 21, -1, 18, 16, 16, 11, 33, 4, 28, -2, 24, 15, 17, 28, 1, 36, -3, 17,
            31, 2, 16, 18, 32, 13, 6, 26, 1, 21, 8, 34, 38, 14, -3, 34, 4, 26, 7, 25, 21, 14, 0, 13, 37, 16, 11, 2, 33,
            4, 26, 14, 4, 32, 16, 2, 12, 33, 17, 14, 2, 32, -4, 15, 20, 31, 15, 6, 26, -1, 15, 34, 0, 19, 15, 28, 18, 2,
            31, 16, 4, 16, 10, 21, 16, 17, 12, 31, -2, 15, 16, 36, 20, 27, 17, -4, 18, 30, 21, 0, 31, 2, 18, 12, 18, 26,
            4, 17, 28, 0, 18, 16, 15, 14, 21, 29, -6, 35, 1, 18, 14, 14, 14, 23, 29, 3, 15, 10, 32, 17, 3, 10, 17, 16,
            33, 5, 16, 17, 19, 18, 28, -2, 19, 29, 18, -1, 30, 8, 29, 14, 16, 18, 12, 2, 31, 20, -5, 16, 36, -2, 16, 33,
            2, 14, 31, 15, -2, 13, 18, 19, 9, 18, 18, 33, 15, -2, 32, 17, 16, 1, 15, 21, 8, 37, -3, 32, 17, -4, 17, 22,
            17, 15, 12, 15, 35, 3, 30, 28, 12, 3, 32, 3, 15, 15, 29, 17, 0, 30, 3, 16, 34, 0, 3, 20, 11, 33, -3, 20, 19,
            10, 32, 19, -6, 19, 31, 5, 16, 28, 18, 5, 16, 29, 16, -2, 30, 19, 5, 28, 12, 1, 31, 4, 6, 8, 33, 18, 17, 1,
            11, 22, 27, 19, 15, 4, 14, 27, 6, 41, 21, -62, 60, 41, 25, -62, 53, 61, 16, 13, 19, 0, 32, -5, 24, 10, 16,
            17, 19, 30, -3, 37, -4, 16, 35, 4, 19, 29, 14, 20, -5, 19, 22, 7, 19, 13, 23, 18, 16, 27, 3, 20, 10, 15, 33,
            4, 15, 10, 21, 14, 14, 15, 18, 33, 14, 4, -2, 22, 12, 15, 16, 16, 33, 1, 31, 19, 15, 5, 13, 15, 30, 3, 11,
            22, 11, 19, 32, -4, 21, 18, 30, 14, 4, 14, 27, 6, 14, 18, 10, 19, 20, 11, 14, 32, 0, 17, 17, 18, 31, 3, 13,
            3, 32, 16, -4, 37, 11, 20, 1, 19, 12, 31, 17, 14, 2, 32, 31, 18, -6, 19, 30, 8, 29, 14, 16, 18, 2, 28, 14,
            18, 1, 10, 23, 13, 29, 6, 10, 23, 28, -5, 21, 33, -3, 21, 9, 34, 37, 16, -5, 33, 6, 30, -4, 19, 21, 10, 13,
            35, 19, -6, 19, 27, 19, -5, 34, 6, 13, 18, 29, -2, 18, 20, 26, 18, -1, 14, 15, 34, 14, 0, 36, 1, 18, 11, 19,
            13, 15, 21, 17, 17, 29, 19, -1, 32, -3, 18, 33, 17, -2, 20, 12, 33, 4, 15, 30, -2, 16, 1, 17, 9, 38, 15, -1,
            19, 14, 29, 3, 17, 15, 31, 4, 17, -4, 21, 17, 11, 15, 17, 24, 15, 15, 12, 35, -3, 15, 17, 17, 28, 7, 14, 17,
            29, 5, 11, 29, 3, 34, -2, 14, 36, -3, 4, 17, 27, -2, 35, -1, 17, 15, 16, 33, 17, -3, 31, 19, -1, 31, 0, 34,
            14, 0, 32, 18, 19, 15, 3, 16, 25, 21, -6, 20, 21, 14, 33, 15, 3, 17, 17, 9, 33, 18, 17, 2, 27, 4, 11, 41,
            21, -26, 45, 35, -3, -49, 53, 61, 16, 13, 19, 10, 18, 17, 12, 16, 34, 5, 27, 4, 9, 24, 13, 10, 20, 19, 27,
            5, 27, 3, 21, 24, -1, 20, 14, 35, -2, 13, 38, 3, 25, 31, 1, 19, 15, 18, 11, 14, 23, 29, 1, 14, 12, 35, 5, 8,
            20, 1, 9, 23, 12, 33, 4, 27, 5, 30, -3, 18, 30, 19, -6, 29, 1, 16, 15, 24, 25, 20, 13, -2, 35, 5, 15, 25,
            17, 0, 21, 14, 0, 13, 32, 8, 9, 31, 7, 11, 19, 29, 19, 16, 11, 12, 11, -27, 53, 61, 16, 13, 19, 18, 14, 14,
            33, -2, 36, 4, 15, 17, 9, 22, 11, 14, 20, 17, 46, 33, 2, -16, 45, 35, -3, -49, 53, 61, 16, 13, 19, 9, 16,
            36, 4, 13, 19, 25, 18, 16, 14, 15, 0, 17, 22, 11, -1, 37, -4, 15, 15, 37, 17, 1, 29, 1, 31, 2, 15, 13, 22,
            -1, 21, 29, 4, 14, 10, 16, 33, 6, 25, -1, 24, 15, 26, 0, 36, 13, 8, 9, 16, 35, -5, 22, 30, 2, 14, 33, -2,
            19, 29, 18, 28, 16, 17, 17, -1, 14, 18, 20, 10, 15, 33, 16, 14, 4, -1, 33, 1, 22, 14, 10, 21, 14, 19, 9, 36,
            5, 13, 15, 30, 12, 36, 0, 18, 15, 9, 23, 12, 20, 28, 19, -6, 23, 13, 12, 3, 26, -1, 19, 19, 27, -2, 24, 8,
            20, 14, 19, 15, 28, 18, -1, 16, 21, 30, 15, 16, 14, -1, 17, 32, 0, 33, 16, 5, 11, 14, 31, 18, 4, 12, 30, 0,
            17, 21, 17, 14, 10, 21, 11, 16, 10, 37, 14, -2, 31, 8, 13, 18, 17, 8, 19, 19, 12, 18, 17, 19, 21, 9, 18, 20,
            14, 14, 33, 0, 13, 36, 2, 27, 4, 11, 29, 19, 3, 13, 18, 9, 16, 19, 13, 19, 33, -3, 16, 23, 15, 12, 17, 13,
            16, 32, 19, 16, -1, 34, 12, -1, 34, 20, -2, 20, 8, 24, 26, -3, 34, 6, 17, 12, 12, 23, 8, 20, 16, 12, 20, 16,
            -1, 19, 30, 15, 18, 0, 18, 17, 13, 15, 17, 15, 31, 4, 19, 34, -6, 23, 29, 18, 0, 11, 23, 16, 29, 13, 6, 26,
            5, 19, 13, 15, 21, 29, 4, 30, 0, 18, 11, 33, 14, 6, 17, 29, 3, 10, 17, 16, 15, 17, 21, 12, 32, 17, 5, 17,
            25, 5, 16, 27, -1, 20, 20, 16, 17, 13, 31, 0, 19, 11, 13, 38, 3, 25, -2, 34, 4, 30, -6, 17, 37, 13, 18, 4,
            25, 20, -3, 33, 14, 21, 11, 33, 18, -1, 15, 17, 33, -1, 16, 21, 30, 14, 5, 11, 8, 17, 20, 29, 19, 15, 17,
            15, 1, 17, 16, 31, 15, 3, 25, -3, 18, 13, 24, 26, 1, 18, 10, 20, 32, 15, -1, 17, 19, 16, 16, 16, 14, 3, 30,
            -1, 19, 13, 19, 13, 19, 14, 31, 0, 34, 15, 1, 11, 36, -2, 33, 4, 11, 22, 16, 13, 27, 8, 26, 0, -5, 19, 19,
            17, 13, 14, 30, 0, 34, 4, 15, 29, 2, 31, -1, 15, 15, 21, 1, 10, 32, 5, 28, 1, 16, 22, 13, 17, 16, 11, 16,
            13, 33, 16, 15, 6, 17, 14, 10, 37, 14, -2, 17, 18, 17, -3, 17, 19, 32, 15, -3, 35, 13, -1, 17, 36, -4, 16,
            35, 4, 2, 17, 10, 21, 17, 10, 33, 5, 15, 14, 13, 35, 19, -3, 31, 19, -5, 24, 13, 13, 15, 23, 25, 19, 17, -5,
            23, 9, 33, 18, -2, 35, 4, 16, 10, 33, 5, 14, 17, 9, 24, 27, -1, 21, 14, 22, 15, 15, 13, 35, -1, 14, 19, 32,
            12, 6, 14, 31, 17, 14, 12, 33, 16, 14, 0, 31, 0, 19, 19, 17, 14, 10, 34, 0, 33, 18, 9, 15, 33, 5, 15, 32,
            -5, 21, 17, 12, 15, 21, 13, 18, 28, 5, 10, 32, 2, 14, 21, 16, 11, 22, 31, -4, 31, 1, 21, 19, 4, 9, 21, 27,
            18, -2, 16, 35, 12, 0, 15, 36, 0, 30, 19, 15, 17, 16, 13, 12, 36, -2, 23, 16, 26, 4, 27, 2, 29, 2, 13, 36,
            4, 16, 26, -2, 33, 1, 33, 16, 0, 16, 14, 18, -2, 18, 14, 30, 21, 13, 19, 14, 16, -1, 16, 35, 3, 9, 36, 12,
            17, 19, -1, 33, -5, 34, 17, 3, 30, -1, 14, 35, 15, 6, 4, 10, 36, 1, 14, 13, 35, 19, -3, 31, -2, 21, 28, 1,
            22, 13, 16, 32, 1, 33, 13, 16, 14, 7, 26, 6, 10, 18, 19, 13, 13, 17, 36, 1, 28, -2, 38, -3, 16, 22, 29, 16,
            15, 1, 11, 16, 28, -4, 20, 17, 13, 21, 28, 5, 12, 31, 17, -1, 32, -2, 13, 17, 17, -2, 35, 12, 3, 33, -3, 20,
            16, 15, 18, 28, -4, 28, 17, -2, 15, 16, 16, 38, -3, 16, 22, 29, -5, 19, 21, 9, 35, 1, 15, 10, 35, 15, 3, 33,
            -3, 20, 16, 9, 17, 15, 18, 32, -4, 37, -6, 24, 15, 28, -2, 24, 12, 13, 14, 22, 16, 19, 61, 6, 30, 13, 10,
            11, 33, 13, 18, 0, 31, 13, 17, 15, 1, 32, 1, 14, 32, -1, 33, 15, 16, 36, 16, 3, 15, 10, 33, 4, 28, 0, 20,
            10, 33, 3, -1, 14, 33, 17, -3, 14, 18, 33, 14, 21, -5, 22, 30, -5, 20, 11, 15, 16, 20, 17, 11, 18, 20, 8,
            21, 33, -1, 12, 15, 22, 5, 9, 23, 18, 28, 1, 15, 31, 15, 0, 30, 0, 19, 34, -2, 12, -2, 35, 4, 27, 19, 13, 5,
            16, 13, 12, 36, -2, 23, 16, 0, 16, 19, 26, 2, 20, 31, 0, 32, 3, 27, 18, 15, 16, -2, 11, 21, 30, -5, 35, 17,
            -4, 21, 16, 17, 26, 4, 31, 17, 1, 12, 23, 8, 20, 12, 23, 27, 6, 17, 11, 34, 11, 3, 12, 20, 12, 25, 25, 19,
            15, 1, 28, 7, 30, 12, 20, -2, 14, 36, -3, 14, 14, -2, 35, 2, 29, 20, 15, 12, 6, 30, -4, 19, 21, 10, 31, 7,
            12, 29, 1, 19, 29, 14, 21, 14, 3, 18, 16, 27, 3, 26, -2, 36, 17, 15, -5, 24, 11, 20, 14, 13, 31, 1, 33, 3,
            26, 2, 32, 0, 32, 1, 15, 16, 21, 16, 26, -2, 33, 1, 33, -3, 18, 16, 14, 33, 2, 14, 31, 15, -2, 34, 20, 15,
            13, 15, 34, -3, 15, 24, 26, -3, 24, 8, 23, 14, 13, 32, -1, 37, 11, 25, -1, 23, 27, 3, 15, 32, -3, 33, 3, 28,
            16, 3, 34, 11, 21, 31, 5, 14, 28, 5, 16, 10, 33, -1, 31, 4, 15, 16, 20, 17, 7, 33, 5, 32, 16, 14, -2, 36, 1,
            29, -2, 31, 4, 19, 2, 18, 16, 31, 1, 16, 30, -4, 34, 19, 15, 17, 15, 1, 17, 17, 31, 1, 16, 27, 17, 2, 19,
            27, 2, 17, 14, 17, 19, 28, 35, -6, 17, 21, 11, 19, 20, 10, 19, 20, 24, 7, 27, 5, 17, 16, 11, 16, 15, 18, 31,
            -2, 19, 29, 1, 16, 15, 32, 17, 0, 10, 22, 16, 27, 14, 6, 16, 11, 15, 23, 10, 23, 29, 15, 0, -3, 22, 12, 30,
            3, 11, 18, 36, 11, 21, -5, 19, 21, 14, 11, -2, 18, 29, -1, 31, 7, 12, 29, 3, 15, 15, 36, 2, 25, 0, 18, 33,
            0, 20, 28, 4, 8, 24, 11, 15, 16, 20, 11, 15, 22, 29, -6, 35, 1, 29, 17, 15, 5, 14, 29, -1, 24, 14, 14, 14,
            23, 15, 11, 18, 32, -3, 18, 20, 12, 32, -3, 16, 21, 33, -1, 20, 30, -3, 24, 25, 3, 32, 14, 16, 3, 28, 8, 8,
            24, 24, 13, 34, 15, -4, 19, 33, -3, 16, 23, 15, 17, 13, 11, 24, 17, -3, 33, 0, 35, -2, 15, 37, 15, 16, 4,
            25, 0, 15, 34, 19, 28, 16, 14, 0, 36, 17, -2, 14, 18, 30, 6, 10, 18, 19, 13, 4, 19, 10, 30, 16, 1, 23, 10,
            18, 31, -4, 19, 31, 5, 16};

    /**
     * Added to a constant in most of the constructor's position arguments, so changing it shifts
     * where decode starts reading DATA for every such entry. It is static and not final, and only
     * the constructor reads it.
     */
    private static int base = 137;

    /**
     * First table of 100 decoded strings, filled once by the constructor and indexed 0–99.
     */
    private String[] keyTable;

    /**
     * Second table of 100 decoded strings. computeKey takes its entry at tableIndex from this
     * array. loadAltKeyTable returns this same array reference, so changes made through that
     * reference are seen by later computeKey calls.
     */
    private String[] altKeyTable;

    // 결과 코드 (성공 / 오류)
    private final int resultSuccess;
    /**
     * The error fields hold -1 through -5. computeKey returns the same numbers as literals, in
     * this order of checks: bad table entry, offset below 13, bad source text, digit count outside
     * 1–9, bad digits.
     */
    private final int errorInvalidKey;
    private final int errorOffsetTooShort;
    private final int errorInvalidSource;
    private final int errorInvalidDigitCount;
    private final int errorInvalidDigits;

    // --- 입력/출력 ---
    private int offset;        // 오프셋 위치
    /**
     * computeKey encodes this with the default charset and reads bytes offset-13 through offset-2,
     * so those indices must exist in the encoded form.
     */
    private String sourceText;             // 오프셋 추출 소스
    /**
     * Only computeKey checks this value, not the setter; the default 0, or anything above 9, makes
     * computeKey return -4.
     */
    private int digitCount;     // 숫자 길이: 1~9
    /**
     * Only the first digitCount bytes are packed, and each contributes just its low 4 bits, so the
     * character '7' (0x37) contributes 7.
     */
    private String digits;                 // 숫자 원문
    /**
     * Set to 16 by each successful computeKey and left unchanged when a call fails.
     */
    private int resultLength;   // 생성된 키 길이 - 16
    /**
     * Failing calls return before this is assigned, so after a failure it still holds the previous
     * key, or the empty string if no call has succeeded yet.
     */
    private String result;                 // 생성된 키
    /**
     * Indexes altKeyTable; a value outside 0–99 makes computeKey throw
     * ArrayIndexOutOfBoundsException instead of returning a code.
     */
    private int tableIndex;      // 키 테이블 인덱스: 0~99



    /**
     * Decodes all 200 table entries on every construction, then stores both arrays, sets the fixed
     * result codes and clears the inputs. Each decode call takes its length, its starting point
     * and its first character from DATA elements and from base.
     */
    public KeyGenerator() {
        // smKeyTable[0~9]
        String[] smKeyTable = new String[100];
        // 키 목록

        smKeyTable[0]=decode((byte)DATA[105], (short)(DATA[105] | 0xf6), (byte)DATA[128]); 
        // Every entry passes DATA[105], cast to byte, as extraLength, so all entries share one
        // decoded length. The second argument sets where in DATA the character steps begin,
        // counted back from 3060, and the third sets the first character. Arguments of the form
        // DATA[i] | mask are sign-extended bytes combined with an int mask, then cut to 16 bits by
        // the short cast.
        smKeyTable[1]=decode((byte)DATA[105], (short)(base+2329), (byte)DATA[107]);
        smKeyTable[2]=decode((byte)DATA[105], (short)(DATA[105] | 0x912), (byte)DATA[35]); 
        smKeyTable[3]=decode((byte)DATA[105], (short)(base+904), (byte)DATA[105]);
        smKeyTable[4]=decode((byte)DATA[105], (short)(base+2149), (byte)DATA[107]);
        smKeyTable[5]=decode((byte)DATA[105], (short)(base+2584), (byte)DATA[117]);
        smKeyTable[6]=decode((byte)DATA[105], (short)(DATA[105] | 0x6f6), (byte)DATA[130]); 
        smKeyTable[7]=decode((byte)DATA[105], (short)(DATA[105] | 0x582), (byte)DATA[33]); 
        smKeyTable[8]=decode((byte)DATA[105], (short)(base+1939), (byte)DATA[33]);
        smKeyTable[9]=decode((byte)DATA[105], (short)(base+1477), (byte)DATA[17]);
        
        // smKeyTable[10~19]
        smKeyTable[10]=decode((byte)DATA[105], (short)(base+559), (byte)DATA[5]);
        // Entries differ only in their start position and first character. Two entries with the
        // same pair decode to the same text and, through intern, to the same String instance.
        smKeyTable[11]=decode((byte)DATA[105], (short)(base+28), (byte)DATA[128]);
        smKeyTable[12]=decode((byte)DATA[105], (short)(base+409), (byte)DATA[192]);
        smKeyTable[13]=decode((byte)DATA[105], (short)(base+1039), (byte)DATA[5]);
        smKeyTable[14]=decode((byte)DATA[105], (short)(base+649), (byte)DATA[5]);
        smKeyTable[15]=decode((byte)DATA[105], (short)(base+739), (byte)DATA[127]);
        smKeyTable[16]=decode((byte)DATA[105], (short)(base+604), (byte)DATA[128]);
        smKeyTable[17]=decode((byte)DATA[105], (short)(DATA[105] | 0x354), (byte)DATA[127]); 
        smKeyTable[18]=decode((byte)DATA[105], (short)(base+2059), (byte)DATA[130]);
        smKeyTable[19]=decode((byte)DATA[105], (short)(base+799), (byte)DATA[10]);

        // smKeyTable[20~29]
        smKeyTable[20]=decode((byte)DATA[105], (short)(DATA[105] | 0x822), (byte)DATA[33]); 
        smKeyTable[21]=decode((byte)DATA[105], (short)(base+889), (byte)DATA[130]);
        smKeyTable[22]=decode((byte)DATA[105], (short)(DATA[105] | 0x426), (byte)DATA[399]); 
        smKeyTable[23]=decode((byte)DATA[105], (short)(base+1999), (byte)DATA[127]);
        smKeyTable[24]=decode((byte)DATA[105], (short)(DATA[105] | 0x804), (byte)DATA[117]); 
        smKeyTable[25]=decode((byte)DATA[105], (short)(base+1447), (byte)DATA[5]);
        smKeyTable[26]=decode((byte)DATA[105], (short)(base+2874), (byte)DATA[117]);
        smKeyTable[27]=decode((byte)DATA[105], (short)(base+574), (byte)DATA[192]);
        smKeyTable[28]=decode((byte)DATA[105], (short)(base+1114), (byte)DATA[128]);
        smKeyTable[29]=decode((byte)DATA[105], (short)(base+2919), (byte)DATA[130]);

        // smKeyTable[30~39]
        smKeyTable[30]=decode((byte)DATA[105], (short)(base+2089), (byte)DATA[107]);
        smKeyTable[31]=decode((byte)DATA[105], (short)(DATA[105] | 0x930), (byte)DATA[35]); 
        smKeyTable[32]=decode((byte)DATA[105], (short)(base+1240), (byte)DATA[105]);
        smKeyTable[33]=decode((byte)DATA[105], (short)(base+829), (byte)DATA[192]);
        smKeyTable[34]=decode((byte)DATA[105], (short)(base+2389), (byte)DATA[33]);
        smKeyTable[35]=decode((byte)DATA[105], (short)(base+1084), (byte)DATA[30]);
        smKeyTable[36]=decode((byte)DATA[105], (short)(base+1327), (byte)DATA[17]);
        smKeyTable[37]=decode((byte)DATA[105], (short)(base+88), (byte)DATA[128]);
        smKeyTable[38]=decode((byte)DATA[105], (short)(DATA[105] | 0x1e6), (byte)DATA[399]); 
        smKeyTable[39]=decode((byte)DATA[105], (short)(DATA[105] | 0xad4), (byte)DATA[33]); 

        // smKeyTable[40~49]
        smKeyTable[40]=decode((byte)DATA[105], (short)(DATA[105] | 0x732), (byte)DATA[399]); 
        smKeyTable[41]=decode((byte)DATA[105], (short)(base+619), (byte)DATA[33]);
        smKeyTable[42]=decode((byte)DATA[105], (short)(base+2419), (byte)DATA[192]);
        smKeyTable[43]=decode((byte)DATA[105], (short)(base+2794), (byte)DATA[35]);
        smKeyTable[44]=decode((byte)DATA[105], (short)(DATA[105] | 0x132), (byte)DATA[105]); 
        smKeyTable[45]=decode((byte)DATA[105], (short)(base+1267), (byte)DATA[10]);
        smKeyTable[46]=decode((byte)DATA[105], (short)(base+1639), (byte)DATA[399]);
        smKeyTable[47]=decode((byte)DATA[105], (short)(base+1099), (byte)DATA[5]);
        smKeyTable[48]=decode((byte)DATA[105], (short)(base+1387), (byte)DATA[117]);
        smKeyTable[49]=decode((byte)DATA[105], (short)(base+679), (byte)DATA[130]);

        // smKeyTable[50~59]
        smKeyTable[50]=decode((byte)DATA[105], (short)(base+2749), (byte)DATA[30]);
        smKeyTable[51]=decode((byte)DATA[105], (short)(DATA[105] | 0x840), (byte)DATA[117]); 
        smKeyTable[52]=decode((byte)DATA[105], (short)(base+394), (byte)DATA[35]);
        smKeyTable[53]=decode((byte)DATA[105], (short)(base+2539), (byte)DATA[10]);
        smKeyTable[54]=decode((byte)DATA[105], (short)(base+664), (byte)DATA[17]);
        smKeyTable[55]=decode((byte)DATA[105], (short)(base+1054), (byte)DATA[192]);
        smKeyTable[56]=decode((byte)DATA[105], (short)(base+814), (byte)DATA[30]);
        smKeyTable[57]=decode((byte)DATA[105], (short)(base+2209), (byte)DATA[117]);
        smKeyTable[58]=decode((byte)DATA[105], (short)(base+1789), (byte)DATA[38]);
        smKeyTable[59]=decode((byte)DATA[105], (short)(base+1372), (byte)DATA[33]);

        // smKeyTable[60~69]
        smKeyTable[60]=decode((byte)DATA[105], (short)(base+1609), (byte)DATA[105]);
        smKeyTable[61]=decode((byte)DATA[105], (short)(DATA[38]), (byte)DATA[5]);
        smKeyTable[62]=decode((byte)DATA[105], (short)(base+1357), (byte)DATA[17]);
        smKeyTable[63]=decode((byte)DATA[105], (short)(base+874), (byte)DATA[10]);
        smKeyTable[64]=decode((byte)DATA[105], (short)(base+1579), (byte)DATA[399]);
        smKeyTable[65]=decode((byte)DATA[105], (short)(base+2569), (byte)DATA[128]);
        smKeyTable[66]=decode((byte)DATA[105], (short)(base+1669), (byte)DATA[33]);
        smKeyTable[67]=decode((byte)DATA[105], (short)(base+2344), (byte)DATA[10]);
        smKeyTable[68]=decode((byte)DATA[105], (short)(base+1069), (byte)DATA[38]);
        smKeyTable[69]=decode((byte)DATA[105], (short)(DATA[105] | 0x672), (byte)DATA[35]); 

        // smKeyTable[70~79]
        smKeyTable[70]=decode((byte)DATA[105], (short)(DATA[105] | 0x150), (byte)DATA[127]); 
        smKeyTable[71]=decode((byte)DATA[105], (short)(base+1774), (byte)DATA[38]);
        smKeyTable[72]=decode((byte)DATA[105], (short)(base+2359), (byte)DATA[10]);
        smKeyTable[73]=decode((byte)DATA[105], (short)(base+2734), (byte)DATA[130]);
        smKeyTable[74]=decode((byte)DATA[105], (short)(base+1879), (byte)DATA[399]);
        smKeyTable[75]=decode((byte)DATA[105], (short)(DATA[105] | 0x336), (byte)DATA[399]); 
        smKeyTable[76]=decode((byte)DATA[105], (short)(DATA[105] | 0x42), (byte)DATA[10]); 
        smKeyTable[77]=decode((byte)DATA[105], (short)(base+2179), (byte)DATA[107]);
        smKeyTable[78]=decode((byte)DATA[105], (short)(base+268), (byte)DATA[30]);
        smKeyTable[79]=decode((byte)DATA[105], (short)(DATA[105] | 0x60), (byte)DATA[10]); 

        // smKeyTable[80~89]
        smKeyTable[80]=decode((byte)DATA[105], (short)(base+1195), (byte)DATA[5]);
        smKeyTable[81]=decode((byte)DATA[105], (short)(base+709), (byte)DATA[17]);
        smKeyTable[82]=decode((byte)DATA[105], (short)(base+589), (byte)DATA[117]);
        smKeyTable[83]=decode((byte)DATA[105], (short)(base+1969), (byte)DATA[5]);
        smKeyTable[84]=decode((byte)DATA[105], (short)(DATA[105] | 0xaf2), (byte)DATA[117]); 
        smKeyTable[85]=decode((byte)DATA[105], (short)(base+1009), (byte)DATA[127]);
        smKeyTable[86]=decode((byte)DATA[105], (short)(base+2509), (byte)DATA[10]);
        smKeyTable[87]=decode((byte)DATA[105], (short)(base+1699), (byte)DATA[128]);
        smKeyTable[88]=decode((byte)DATA[105], (short)(base+43), (byte)DATA[35]);
        smKeyTable[89]=decode((byte)DATA[105], (short)(DATA[26]), (byte)DATA[117]);

        // smKeyTable[90~99]
        smKeyTable[90]=decode((byte)DATA[105], (short)(base+163), (byte)DATA[128]);
        smKeyTable[91]=decode((byte)DATA[105], (short)(DATA[105] | 0x714), (byte)DATA[107]); 
        smKeyTable[92]=decode((byte)DATA[105], (short)(base-2), (byte)DATA[130]);
        smKeyTable[93]=decode((byte)DATA[105], (short)(DATA[105] | 0x5a0), (byte)DATA[107]); 
        smKeyTable[94]=decode((byte)DATA[105], (short)(base+283), (byte)DATA[127]);
        smKeyTable[95]=decode((byte)DATA[105], (short)(base+2449), (byte)DATA[117]);
        smKeyTable[96]=decode((byte)DATA[105], (short)(base+439), (byte)DATA[105]);
        smKeyTable[97]=decode((byte)DATA[105], (short)(base+2044), (byte)DATA[192]);
        smKeyTable[98]=decode((byte)DATA[105], (short)(base+73), (byte)DATA[17]);
        smKeyTable[99]=decode((byte)DATA[105], (short)(base+343), (byte)DATA[33]);

        // The field is assigned only after all 100 slots are filled, so the field never refers to
        // a partly filled table.
        this.keyTable = smKeyTable;
    
        // ====================================================================
        // sm2KeyTable[0~9]
        String[] sm2KeyTable = new String[100];
        // 키 목록
        sm2KeyTable[0]=decode((byte)DATA[105], (short)(base+1417), (byte)DATA[117]);
        // The second table is built in the same way, with its own position and first-character
        // arguments.
        sm2KeyTable[1]=decode((byte)DATA[105], (short)(DATA[105] | 0x462), (byte)DATA[30]); 
        sm2KeyTable[2]=decode((byte)DATA[105], (short)(DATA[105] | 0x8f4), (byte)DATA[127]); 
        sm2KeyTable[3]=decode((byte)DATA[105], (short)(base+979), (byte)DATA[399]);
        sm2KeyTable[4]=decode((byte)DATA[105], (short)(DATA[98]), (byte)DATA[192]);
        sm2KeyTable[5]=decode((byte)DATA[105], (short)(base+2659), (byte)DATA[128]);
        sm2KeyTable[6]=decode((byte)DATA[105], (short)(base+1342), (byte)DATA[130]);
        sm2KeyTable[7]=decode((byte)DATA[105], (short)(base-17), (byte)DATA[127]);
        sm2KeyTable[8]=decode((byte)DATA[105], (short)(base+379), (byte)DATA[399]);
        sm2KeyTable[9]=decode((byte)DATA[105], (short)(base+2779), (byte)DATA[192]);

        // sm2KeyTable[10~19]
        sm2KeyTable[10]=decode((byte)DATA[105], (short)(base+1759), (byte)DATA[5]);
        sm2KeyTable[11]=decode((byte)DATA[105], (short)(DATA[105] | 0x7e6), (byte)DATA[128]); 
        sm2KeyTable[12]=decode((byte)DATA[105], (short)(base+2104), (byte)DATA[5]);
        sm2KeyTable[13]=decode((byte)DATA[105], (short)(DATA[105] | 0x4f6), (byte)DATA[107]); 
        sm2KeyTable[14]=decode((byte)DATA[105], (short)(base+769), (byte)DATA[130]);
        sm2KeyTable[15]=decode((byte)DATA[105], (short)(base+2809), (byte)DATA[30]);
        sm2KeyTable[16]=decode((byte)DATA[105], (short)(DATA[105] | 0x114), (byte)DATA[127]); 
        sm2KeyTable[17]=decode((byte)DATA[105], (short)(base+2889), (byte)DATA[127]);
        sm2KeyTable[18]=decode((byte)DATA[105], (short)(base+919), (byte)DATA[117]);
        sm2KeyTable[19]=decode((byte)DATA[105], (short)(DATA[105] | 0x372), (byte)DATA[17]); 

        // sm2KeyTable[20~29]
        sm2KeyTable[20]=decode((byte)DATA[105], (short)(base+1864), (byte)DATA[127]);
        sm2KeyTable[21]=decode((byte)DATA[105], (short)(base+1180), (byte)DATA[107]);
        sm2KeyTable[22]=decode((byte)DATA[105], (short)(base+1564), (byte)DATA[17]);
        sm2KeyTable[23]=decode((byte)DATA[105], (short)(base+2524), (byte)DATA[30]);
        sm2KeyTable[24]=decode((byte)DATA[105], (short)(DATA[105] | 0x9c6), (byte)DATA[38]); 
        sm2KeyTable[25]=decode((byte)DATA[105], (short)(DATA[105] | 0x8d6), (byte)DATA[35]); 
        sm2KeyTable[26]=decode((byte)DATA[105], (short)(DATA[105] | 0x654), (byte)DATA[5]); 
        sm2KeyTable[27]=decode((byte)DATA[105], (short)(DATA[105] | 0x246), (byte)DATA[35]); 
        sm2KeyTable[28]=decode((byte)DATA[105], (short)(DATA[105] | 0x264), (byte)DATA[5]); 
        sm2KeyTable[29]=decode((byte)DATA[105], (short)(base+1507), (byte)DATA[399]);

        // sm2KeyTable[30~39]
        sm2KeyTable[30]=decode((byte)DATA[105], (short)(base+2689), (byte)DATA[10]);
        sm2KeyTable[31]=decode((byte)DATA[105], (short)(base+424), (byte)DATA[127]);
        sm2KeyTable[32]=decode((byte)DATA[105], (short)(base+13), (byte)DATA[128]);
        sm2KeyTable[33]=decode((byte)DATA[105], (short)(base+2599), (byte)DATA[5]);
        sm2KeyTable[34]=decode((byte)DATA[105], (short)(base+1225), (byte)DATA[192]);
        sm2KeyTable[35]=decode((byte)DATA[105], (short)(base+634), (byte)DATA[30]);
        sm2KeyTable[36]=decode((byte)DATA[105], (short)(base+1909), (byte)DATA[117]);
        sm2KeyTable[37]=decode((byte)DATA[105], (short)(base+2479), (byte)DATA[130]);
        sm2KeyTable[38]=decode((byte)DATA[105], (short)(base+1849), (byte)DATA[128]);
        sm2KeyTable[39]=decode((byte)DATA[105], (short)(base+1624), (byte)DATA[105]);

        // sm2KeyTable[40~49]
        sm2KeyTable[40]=decode((byte)DATA[105], (short)(base+2844), (byte)DATA[5]);
        sm2KeyTable[41]=decode((byte)DATA[105], (short)(base+253), (byte)DATA[128]);
        sm2KeyTable[42]=decode((byte)DATA[105], (short)(base+2074), (byte)DATA[33]);
        sm2KeyTable[43]=decode((byte)DATA[105], (short)(base+2554), (byte)DATA[192]);
        sm2KeyTable[44]=decode((byte)DATA[105], (short)(base+2314), (byte)DATA[130]);
        sm2KeyTable[45]=decode((byte)DATA[105], (short)(base+2629), (byte)DATA[117]);
        sm2KeyTable[46]=decode((byte)DATA[105], (short)(base+949), (byte)DATA[10]);
        sm2KeyTable[47]=decode((byte)DATA[105], (short)(base+133), (byte)DATA[35]);
        sm2KeyTable[48]=decode((byte)DATA[105], (short)(DATA[105] | 0xb10), (byte)DATA[33]); 
        sm2KeyTable[49]=decode((byte)DATA[105], (short)(base+499), (byte)DATA[130]);

        // sm2KeyTable[50~59]
        sm2KeyTable[50]=decode((byte)DATA[105], (short)(base+1537), (byte)DATA[130]);
        sm2KeyTable[51]=decode((byte)DATA[105], (short)(DATA[105] | 0xab6), (byte)DATA[30]); 
        sm2KeyTable[52]=decode((byte)DATA[105], (short)(DATA[105] | 0x282), (byte)DATA[130]); 
        sm2KeyTable[53]=decode((byte)DATA[105], (short)(base+238), (byte)DATA[399]);
        sm2KeyTable[54]=decode((byte)DATA[105], (short)(base+1819), (byte)DATA[107]);
        sm2KeyTable[55]=decode((byte)DATA[105], (short)(DATA[102]), (byte)DATA[10]);
        sm2KeyTable[56]=decode((byte)DATA[105], (short)(base+2029), (byte)DATA[38]);
        sm2KeyTable[57]=decode((byte)DATA[105], (short)(base+859), (byte)DATA[35]);
        sm2KeyTable[58]=decode((byte)DATA[105], (short)(base+2904), (byte)DATA[117]);
        sm2KeyTable[59]=decode((byte)DATA[105], (short)(DATA[139]), (byte)DATA[17]);

        // sm2KeyTable[60~69]
        sm2KeyTable[60]=decode((byte)DATA[105], (short)(base+1297), (byte)DATA[17]);
        sm2KeyTable[61]=decode((byte)DATA[105], (short)(DATA[105] | 0x444), (byte)DATA[117]); 
        sm2KeyTable[62]=decode((byte)DATA[105], (short)(base+2269), (byte)DATA[130]);
        sm2KeyTable[63]=decode((byte)DATA[105], (short)(base+2119), (byte)DATA[10]);
        sm2KeyTable[64]=decode((byte)DATA[105], (short)(base+2254), (byte)DATA[38]);
        sm2KeyTable[65]=decode((byte)DATA[105], (short)(base+313), (byte)DATA[128]);
        sm2KeyTable[66]=decode((byte)DATA[105], (short)(DATA[105] | 0x9e4), (byte)DATA[107]); 
        sm2KeyTable[67]=decode((byte)DATA[105], (short)(base+2014), (byte)DATA[117]);
        sm2KeyTable[68]=decode((byte)DATA[105], (short)(DATA[105] | 0x2a0), (byte)DATA[107]); 
        sm2KeyTable[69]=decode((byte)DATA[105], (short)(base+2239), (byte)DATA[33]);

        // sm2KeyTable[70~79]
        sm2KeyTable[70]=decode((byte)DATA[105], (short)(base+223), (byte)DATA[107]);
        sm2KeyTable[71]=decode((byte)DATA[105], (short)(base+328), (byte)DATA[127]);
        sm2KeyTable[72]=decode((byte)DATA[105], (short)(base+2284), (byte)DATA[30]);
        sm2KeyTable[73]=decode((byte)DATA[105], (short)(base+1834), (byte)DATA[10]);
        sm2KeyTable[74]=decode((byte)DATA[105], (short)(base+1594), (byte)DATA[5]);
        sm2KeyTable[75]=decode((byte)DATA[105], (short)(base+298), (byte)DATA[5]);
        sm2KeyTable[76]=decode((byte)DATA[105], (short)(base+1432), (byte)DATA[399]);
        sm2KeyTable[77]=decode((byte)DATA[105], (short)(base+103), (byte)DATA[38]);
        sm2KeyTable[78]=decode((byte)DATA[105], (short)(DATA[105] | 0x636), (byte)DATA[128]); 
        sm2KeyTable[79]=decode((byte)DATA[105], (short)(DATA[105] | 0xa20), (byte)DATA[14]); 

        // sm2KeyTable[80~89]
        sm2KeyTable[80]=decode((byte)DATA[105], (short)(base+1402), (byte)DATA[38]);
        sm2KeyTable[81]=decode((byte)DATA[105], (short)(base+1165), (byte)DATA[14]);
        sm2KeyTable[82]=decode((byte)DATA[105], (short)(base+193), (byte)DATA[35]);
        sm2KeyTable[83]=decode((byte)DATA[105], (short)(base+2719), (byte)DATA[192]);
        sm2KeyTable[84]=decode((byte)DATA[105], (short)(base+2764), (byte)DATA[35]);
        sm2KeyTable[85]=decode((byte)DATA[105], (short)(DATA[105] | 0x480), (byte)DATA[192]); 
        sm2KeyTable[86]=decode((byte)DATA[105], (short)(base+2299), (byte)DATA[17]);
        sm2KeyTable[87]=decode((byte)DATA[105], (short)(base+2494), (byte)DATA[17]);
        sm2KeyTable[88]=decode((byte)DATA[105], (short)(base+1210), (byte)DATA[399]);
        sm2KeyTable[89]=decode((byte)DATA[105], (short)(base-47), (byte)DATA[105]);

        // sm2KeyTable[90~99]
        sm2KeyTable[90]=decode((byte)DATA[105], (short)(DATA[105] | 0x750), (byte)DATA[127]); 
        sm2KeyTable[91]=decode((byte)DATA[105], (short)(base+1804), (byte)DATA[14]);
        sm2KeyTable[92]=decode((byte)DATA[105], (short)(base+529), (byte)DATA[5]);
        sm2KeyTable[93]=decode((byte)DATA[105], (short)(base+844), (byte)DATA[17]);
        sm2KeyTable[94]=decode((byte)DATA[105], (short)(base+469), (byte)DATA[117]);
        sm2KeyTable[95]=decode((byte)DATA[105], (short)(base+2859), (byte)DATA[33]);
        sm2KeyTable[96]=decode((byte)DATA[105], (short)(DATA[105] | 0x390), (byte)DATA[105]); 
        sm2KeyTable[97]=decode((byte)DATA[105], (short)(DATA[105] | 0xa02), (byte)DATA[5]); 
        sm2KeyTable[98]=decode((byte)DATA[105], (short)(base+58), (byte)DATA[192]);
        sm2KeyTable[99]=decode((byte)DATA[105], (short)(base+1729), (byte)DATA[30]);

        // computeKey reads keys from this array.
        this.altKeyTable = sm2KeyTable;

        // These fixed values match the literals computeKey returns for success and for each
        // failure.
        resultSuccess = 1;
        errorInvalidKey = -1;
        errorOffsetTooShort = -2;
        errorInvalidSource = -3;
        errorInvalidDigitCount = -4;
        errorInvalidDigits = -5;

        // 초기화 
        offset = 0;
        // On a fresh instance offset is 0, so computeKey returns -2 (unless the table check fails
        // first) before it reads sourceText or digits.
        sourceText = "";
        digitCount = 0;
        digits = "";
        resultLength = 0;
        result = "";
        tableIndex = 0;
    }

    /**
     * get result length
     */
    private int getResultLength() {
        // Returns 16 after a successful computeKey and 0 before any success.
        return resultLength;
    }

	/**
	 * Returns the live altKeyTable array, not a copy, after reading ResultCodes.region. A null
	 * region throws NullPointerException from the equals call before the array is returned.
	 */
	private final String[] loadAltKeyTable(){
    	String region = ResultCodes.region;
    	region.equals(decode((byte)DATA[38], (short)(DATA[38] | 0x1f5), (byte)DATA[14]));
    	return this.altKeyTable;
    }

	/**
	 * 키 생성 끝난 후 생성된 키 리턴
	 * @return
	 */
    public final String getResult(){
        // Returns the empty string before any successful computeKey; after a failed call it still
        // returns the key from the last success.
        return result;
    }

    /**
     * 오프셋
     * @param offset
     */
    public final void setOffset(int offset){
        // Not checked here; computeKey returns -2 for any value below 13.
        this.offset = offset;
    }

    /**
     * 오프셋 추출 소스 텍스트
     * @param str
     */
    public final void setSourceText(String str){
        // A null value is stored as is, and computeKey then throws NullPointerException at
        // getBytes, after the table and offset checks have passed.
        this.sourceText = str;
    }

    /**
     * 숫자 길이 (1~9)
     * @param digitCount
     */
    public final void setDigitCount(int digitCount){
        // Range 1–9 is enforced only when computeKey runs.
        this.digitCount = digitCount;
    }

    /**
     * 숫자 원문
     * @param digits
     */
    public final void setDigits(String digits){
        // A null value makes computeKey throw NullPointerException once it reaches the digits,
        // after the digit count check.
        this.digits = digits;
    }

    /**
     * 키 테이블 인덱스
     * @param index
     */
    public final void setTableIndex(int index){
        // Valid values are 0–99, the length of altKeyTable.
        this.tableIndex = index;
    }




	/**
	 * 키를 생성한다. 성공 시 1, 실패 시 음수 오류 코드를 반환한다.
	 */
    public final int computeKey() {
        // 소스 텍스트에서 추출한 8바이트
        byte[] combinedKey = new byte[8];
        // 숫자 입력을 4비트씩 묶은 8바이트
        byte[] packedDigits = new byte[8];
        // Receives combinedKey XOR packedDigits. All three arrays are created fresh on each call,
        // so no bytes carry over between calls.
        byte[] xored = new byte[8];

        // Reading the region and calling equals on it happens before any input check, so a null
        // region throws NullPointerException even when every input is valid.
        String region = ResultCodes.region;
    	region.equals(decode((byte)DATA[38], (short)(DATA[38] | 0x1f5), (byte)DATA[14]));

    	// String.getBytes uses the platform default charset. Table characters above U+007F
    	// therefore encode differently under, for example, UTF-8 and ISO-8859-1, and the bytes
    	// given to CryptoHelper change with them.
    	byte[] rawKey = altKeyTable[tableIndex].getBytes();
    	// On failure a decoded message is printed to standard output and no field is changed.
    	if(!CryptoHelper.isValidBytes(rawKey)) {
    		System.out.println(decode((byte)DATA[33], (short)(DATA[33] | 0x505), (byte)DATA[28]));
    		// Returns early, before decodeKey, so nothing is computed from an entry that failed
    		// the check.
    		return -1;
    	}
    	// Only bytes that passed the check reach decodeKey. Its output is held until the final
    	// combine step with xored.
    	byte[] decodedKey = CryptoHelper.decodeKey(rawKey);

        // Checked before the source text is read, so start = offset - 13 is never negative. With
        // offset 13, the packing reads indices 0 to 11.
        if (offset < 13){
            // The literal 2966 is passed directly as position, so decode starts its DATA reads at
            // index 3060 - 2966 = 94.
            System.out.println(decode((byte)DATA[41], 2966, (byte)DATA[17]));
            // Returns before sourceText or digits are read, so their values are not checked in
            // this case.
            return -2;
        }

        // Encoded with the default charset; for ASCII digits each byte equals the character code,
        // which the nibble packing below relies on.
        byte[] itemConfig = sourceText.getBytes();
        // The offset is passed along with the bytes, and on failure the source is not packed.
        if (!CryptoHelper.isValidBytes(itemConfig, offset)){
            // Position 1264 starts the message's DATA reads at index 1796.
            System.out.println(decode((byte)DATA[117], 1264, (byte)DATA[17]));
            // Returns -3, the value of errorInvalidSource; result keeps its previous value.
            return -3;
        }

        // 오프셋 앞 13자리 중 12자리를 2자리씩 묶어 6바이트로 만든다
        combinedKey[0] = (byte) 0;
        // Bytes 0 and 1 stay zero, so after the XOR, bytes 0 and 1 of xored equal packedDigits[0]
        // and [1]: the digit count and the first digit pair.
        combinedKey[1] = (byte) 0;
        int start = offset - 13;
        // Each byte packs the low 4 bits of two consecutive characters as its high and low nibble.
        // Source characters '4' (0x34) and '2' (0x32) at start and start+1 give 0x42. Index
        // start+12, the byte at offset-1, is never read.
        combinedKey[2] = (byte) (((itemConfig[start + 0] & 0x0F) << 4) | (itemConfig[start + 1] & 0x0F));
        combinedKey[3] = (byte) (((itemConfig[start + 2] & 0x0F) << 4) | (itemConfig[start + 3] & 0x0F));
        combinedKey[4] = (byte) (((itemConfig[start + 4] & 0x0F) << 4) | (itemConfig[start + 5] & 0x0F));
        combinedKey[5] = (byte) (((itemConfig[start + 6] & 0x0F) << 4) | (itemConfig[start + 7] & 0x0F));
        combinedKey[6] = (byte) (((itemConfig[start + 8] & 0x0F) << 4) | (itemConfig[start + 9] & 0x0F));
        combinedKey[7] = (byte) (((itemConfig[start + 10] & 0x0F) << 4) | (itemConfig[start + 11] & 0x0F));

        // Checked only after the source text has been packed, so an offset or source problem is
        // reported before a digit count problem.
        if (digitCount <= 0 || digitCount > 9){
            // Position DATA[192] | 0x690, cut to short, selects where this message's reads start;
            // the message is only printed.
            System.out.println(decode((byte)DATA[192], (short)(DATA[192] | 0x690), (byte)DATA[23]));
            // Returns -4, the value of errorInvalidDigitCount.
            return -4;
        }
        // 입력 숫자 검증
        byte[] digitChars = digits.getBytes();
        // The packing below reads digitChars indices 0 to digitCount-1, and only runs after this
        // check passes.
        if (!CryptoHelper.isValidBytes(digitChars, digitCount)){
            // Position 1389 starts this message's DATA reads at index 1671.
            System.out.println(decode((byte)DATA[192], 1389, (byte)DATA[23]));
            // Returns -5, the value of errorInvalidDigits; the already packed combinedKey is
            // discarded.
            return -5;
        }

        // 첫 바이트는 숫자 길이
        packedDigits[0] = (byte) digitCount;

        // 숫자 두 자리씩 한 바이트로 묶는다
        int pairCount = digitCount / 2;
        // pos starts at 1 because byte 0 already holds the count; pairCount is digitCount / 2
        // rounded down.
        int pos = 1;
        int pair = 0;
        while (pair < pairCount){
            // pair << 1 is pair * 2, so pair 0 packs characters 0 and 1, and pair 3 packs 6 and 7.
            // With digits "1234" this writes 0x12 into byte 1 and 0x34 into byte 2.
            packedDigits[pos] = (byte) (((digitChars[pair << 1] & 0x0F) << 4) | (digitChars[(pair << 1) + 1] & 0x0F));
            pair++;
            pos++;
        }

        // 홀수 길이면 마지막 자리는 하위 4비트를 F로 채운다
        int odd = digitCount % 2;
        // For the 5 digits "12345", pairCount 2 fills bytes 1 and 2 with 0x12 and 0x34. pair is
        // then 2, so character 4 ('5') goes into byte 3 as 0x5F.
        if (odd > 0) {
            packedDigits[pos] = (byte) (((digitChars[pair << 1] & 0x0F) << 4) | 0x0F);
            pos++;
        }

        // 나머지는 0xFF로 채운다
        int padding = 7 - pairCount - odd;
        // padding = 7 - pairCount - odd makes pos end at exactly 8. With 5 digits padding is 4,
        // which fills bytes 4 to 7 with 0xFF (-1); with 9 digits it is 2. Because digitCount is at
        // most 9, pairCount + odd is at most 5, so padding is at least 2 and the array is never
        // overrun.
        for (int i = 0; i < padding; i++) {
            packedDigits[pos] = -1;
            pos++;
        }

        // combinedKey ^ packedDigits => xored
        for (int i = 0; i < 8; i++) {
            // Byte-wise XOR. For example, combinedKey[2] = 0x42 XOR packedDigits[2] = 0x34 gives
            // 0x76.
            xored[i] = (byte) (combinedKey[i] ^ packedDigits[i]);
        }

        // Reached only after every check passes, so a failing call never calls reset, combine or
        // finish.
        CryptoHelper.reset();

        // decodedKey and xored are combined first, and the combined bytes then go through finish;
        // finish's returned bytes become the key.
        byte[] skey = CryptoHelper.finish(CryptoHelper.combine(decodedKey, xored));
        // A fixed 16, not taken from skey.length.
        resultLength = 16;
        // new String decodes skey with the default charset; byte sequences that are not valid in
        // that charset are replaced with the charset's replacement character, so the string may
        // not map back to the same bytes.
        result = new String(skey);
        // Returns 1, the value of resultSuccess; result and resultLength are set only on this
        // path.
        return 1;
    }

    
    /**
     * Builds a string of extraLength + 7 characters. The first character is 48 + firstChar, and
     * each next one adds DATA[tablePos] - 16 to the previous value, reading DATA forward from
     * index 3060 - position. For example, extraLength 1 gives 8 characters and 7 reads from DATA,
     * and position 3000 starts those reads at index 60. A position above 3060, or one whose reads
     * run past the end of DATA, throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int extraLength, int position, int firstChar) {
        byte[] table = DATA;
        // extraLength -7 gives an empty array, so the first store throws
        // ArrayIndexOutOfBoundsException; values below -7 throw NegativeArraySizeException.
        byte[] chars = new byte[extraLength + 7];
        int last = chars.length - 1;
        int index = 0;
        // The running value is an int and is never reduced, so it can grow past the byte range
        // between steps.
        int value = 48 + firstChar;
        int tablePos = 3060 - position;
        while (true) {
            // The byte cast keeps only the low 8 bits, so a running value of 300 is stored as 44.
            chars[index] = (byte) value;
            // Checked after the store and before the next read, so the last character uses no DATA
            // element: n characters read n - 1 elements.
            if (index == last) {
                // String(byte[], int hibyte) maps each byte b to the char (hibyte << 8) | (b &
                // 0xFF). With hibyte 0, every character falls in U+0000–U+00FF. intern returns the
                // pooled instance, so repeated decodes of the same text share one String.
                return new String(chars, 0).intern();
            }
            // Subtracting 16 makes a table byte of 16 mean no change, 17 a step up by one and 15 a
            // step down by one.
            value = value + table[tablePos] - 16;
            index++;
            tablePos++;
        }
    }

}
