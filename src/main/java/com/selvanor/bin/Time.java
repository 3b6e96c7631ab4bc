package com.selvanor.bin;

public class Time implements java.io.Serializable {
}
