package com.selvanor.util;

public class ExampleUtil {
}
