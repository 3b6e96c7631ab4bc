package com.selvanor.bin;

public class Schedule implements java.io.Serializable {
}
