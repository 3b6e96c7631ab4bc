package com.selvanor.bin;

public class ImageBean implements java.io.Serializable {
}
