package com.selvanor.bin;

public class ResultMessage implements java.io.Serializable {
}
