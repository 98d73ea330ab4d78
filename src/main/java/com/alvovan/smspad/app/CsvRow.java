/*
 * Contract for objects that CsvStorage can write: their header names and one CSV line per object.
 */
package com.alvovan.smspad.app;

public interface CsvRow {
    String[] csvHeaderArr();

    String toCSV();
}
