package com.selvanor.bin;

public class Business implements java.io.Serializable {
}
