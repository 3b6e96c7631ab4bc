package com.selvanor.bin;

public class PList implements java.io.Serializable {
}
