/*
 * A concrete, non-generic map from String keys to Integer values.
 */
package br.com.ixnorio.primespotcity.Api.java.util;

import java.util.HashMap;

@SuppressWarnings("serial")
public class HashMap_StringInteger extends HashMap<String,Integer> {
}
