/*
 * Wraps a string-keyed map whose values may be of any type.
 */
package hu.welvirel.onlineradioapplication.model;

import java.util.Map;

import lombok.Data;

@Data
public class DictionaryData {
    private Map<String, Object> dictionary;
}
