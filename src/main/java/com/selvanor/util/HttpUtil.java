package com.selvanor.util;

public class HttpUtil {
}
