package com.selvanor.util;

public class Base64Coder {
}
