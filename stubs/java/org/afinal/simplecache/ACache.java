package org.afinal.simplecache;

public class ACache {
}
