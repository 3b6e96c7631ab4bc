package com.selvanor.bin;

public class ImageUrl implements java.io.Serializable {
}
