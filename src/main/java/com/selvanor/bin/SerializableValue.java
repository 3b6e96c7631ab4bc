package com.selvanor.bin;

public class SerializableValue implements java.io.Serializable {
}
