package com.selvanor.util;

public class CommonUtil {
}
