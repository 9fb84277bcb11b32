package stubs;
class Placeholder {}
