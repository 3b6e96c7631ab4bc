package com.selvanor.util;

public class Util {
}
