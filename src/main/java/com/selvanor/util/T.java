package com.selvanor.util;

public class T {
}
