package com.selvanor.bin;

public class ChatMessage implements java.io.Serializable {
}
