package com.selvanor.bin;

public class Isturn implements java.io.Serializable {
}
