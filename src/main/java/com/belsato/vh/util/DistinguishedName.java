/*
 * Parses a comma-separated key=value string into a list of values per key. Repeated keys keep
 * their values in input order. Keys are trimmed and compared exactly, and getValues returns null
 * for a key that never appeared.
 */
package com.belsato.vh.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DistinguishedName{
    private HashMap<String, List<String>> attributes;

    public DistinguishedName(String dn){
        this.attributes = new HashMap<>();

        // split on commas that are not escaped with a backslash
        String[] tokens = dn.split("(?<!\\\\),");
        for(String token : tokens){
            // A token with no '=' or with more than one is dropped whole, so CN=a=b and an empty
            // CN= are both ignored. Example: CN=x, O=a\,b gives CN [x] and O [a,b].
            String[] keyAndValue = token.split("=");
            if(keyAndValue.length == 2){
                String key   = keyAndValue[0].trim();
                String value = keyAndValue[1].trim().replace("\\,", ",");
                List<String> curEntry = attributes.get(key);
                if(curEntry == null){
                    curEntry = new ArrayList<>();
                    attributes.put(key, curEntry);
                }
                curEntry.add(value);
            }
        }
    }

    public final String toString(){
        return "DistinguishedName{" + "attributes=" + this.attributes + '}';
    }

    public final List<String> getValues(String key){
        return this.attributes.get(key);
    }
}
