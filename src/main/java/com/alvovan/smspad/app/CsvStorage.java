/*
 * Reads and writes lists of CsvRow objects as CSV, driven by a set of column mappings. The
 * mappings set the header names and their order, and they link each CSV column to a model field
 * name. Reading parses each record into a map, renames its keys through the mappings, then
 * converts it to the target type with a Gson JSON round trip. The items list is shared by both
 * directions: only readFromFile assigns it, and writeToFile writes whatever it holds.
 */
package com.alvovan.smspad.app;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class CsvStorage<T extends CsvRow> {
    private List<T> items;
    private String headers[];
    private Set<ColumnMapping> mappings;
    private Class<T> type;
    Gson gson = new Gson();

    public CsvStorage(Class<T> clazz, Set<ColumnMapping> mappings) {
        type = clazz;
        this.mappings = mappings;
        // Header order follows the mapping set's iteration order, which for a LinkedHashSet is the
        // order the mappings were added.
        headers = MappingBuilder.extractHeaders(mappings);
    }

    /**
     * Returns the three characters quote, comma, quote, which separate fields that are quoted.
     */
    public static String csvSeparator() {
        return String.valueOf('"') + "," + '"';
    }

    private String buildHeaderLine() {
        StringBuffer headerBuf = new StringBuffer();
        for (String s : headers) {
            headerBuf.append('"').append(s).append('"').append(',');
        }
        // Cuts off the trailing comma: headers a and b give "a","b". With no headers the buffer is
        // empty and substring(0, -1) throws.
        return headerBuf.substring(0, headerBuf.length() - 1);
    }

    public void writeToFile(File file) throws IOException {
        // FileWriter truncates the file, so earlier contents are replaced rather than appended to.
        if (!file.exists()) {
            file.createNewFile();
        }
        final String headerLine = buildHeaderLine();
        // Writes the header line followed by one toCSV line per item. With no items the else
        // branch writes just the header.
        if (items != null && !items.isEmpty()) {
            FileWriter fileWriter = new FileWriter(file);
            try {

                fileWriter.write(headerLine + "\n");
                for (T o : items) {
                    fileWriter.write(o.toCSV() + "\n");
                }

                fileWriter.close();
            } catch (IOException e) {
                throw e;
            }

        } else {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(headerLine + "\n");
            fileWriter.close();
        }


    }


    public List<T> readFromFile(File file) throws IOException {
        // Replaces items on every call, so a null path or a non-file returns an empty list and
        // clears any earlier data.
        items = new ArrayList<>();
        if (file != null && file.isFile()) {


            FileReader fileReader = new FileReader(file);


            CSVParser csvParser = new CSVParser(fileReader,
                    CSVFormat.DEFAULT.withHeader(headers).withSkipHeaderRecord(true));
            for (CSVRecord csvRecord : csvParser.getRecords()) {
                // map the CSV columns to the model's field names and convert via JSON
                Map<String, String> m = csvRecord.toMap();
                // Keys with no mapping become the null key, and when several such keys exist only
                // the last one's value is kept.
                m = MappingBuilder.remapKeys(mappings, m);
                String json = gson.toJson(m);
                // Gson fills the fields whose names match the remapped keys. All values reach it
                // as strings.
                items.add(gson.fromJson(json, type));

            }
            fileReader.close();
            csvParser.close();

        }
        return items;
    }

    public static class ColumnMapping {
        private String csvColumn;
        private String fieldName;

        public ColumnMapping(String csvColumn, String fieldName) {
            this.csvColumn = csvColumn;
            this.fieldName = fieldName;
        }

        public String getCsvColumn() {
            return csvColumn;
        }

        public String getFieldName() {
            return fieldName;
        }
    }

    /**
     * Every builder shares one static mapping set, which create() replaces. Finish addMapping and
     * getMappings on one builder before create() is called again.
     */
    public static class MappingBuilder {
        private static Set<ColumnMapping> mappings;

        private MappingBuilder() {
            mappings = new LinkedHashSet<>();
        }

        public static MappingBuilder create() {
            mappings = null;
            return new MappingBuilder();
        }

        /**
         * Returns the field of the first mapping whose CSV column matches exactly, or null when
         * none matches.
         */
        private static String resolveColumn(String column, Set<ColumnMapping> mappings) {
            for (ColumnMapping m : mappings) {
                if (m.getCsvColumn().equals(column)) {
                    return m.getFieldName();
                }
            }
            return null;
        }

        /**
         * Builds a new map and leaves the input unchanged. If two columns map to the same field,
         * the entry iterated later wins.
         */
        public static Map<String, String> remapKeys(Set<ColumnMapping> mappings, Map<String, String> data) {
            Map<String, String> newMap = new HashMap<>();
            for (Map.Entry<String, String> e : data.entrySet()) {
                newMap.put(resolveColumn(e.getKey(), mappings), e.getValue());
            }
            return newMap;
        }

        public static String[] extractHeaders(Set<ColumnMapping> mappings) {
            List<String> headers = new ArrayList<>();
            for (ColumnMapping m : mappings) {
                headers.add(m.getCsvColumn());
            }
            return headers.toArray(new String[0]);
        }

        public MappingBuilder addMapping(ColumnMapping m) {
            mappings.add(m);
            return this;
        }

        public Set<ColumnMapping> getMappings() {
            return mappings;
        }
    }



}
