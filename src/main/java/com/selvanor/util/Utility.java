package com.selvanor.util;

public class Utility {
}
