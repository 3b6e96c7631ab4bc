package com.selvanor.bin;

public class Member implements java.io.Serializable {
}
