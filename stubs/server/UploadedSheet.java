// Stand-in for the app's REST backend: reads the spreadsheet uploaded to uploadExcel (the multipart
// part "file", .csv or .xlsx/.xls) into rows of cell strings; a blank cell is null.
package server;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class UploadedSheet {

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /**
     * Returns null when the body has no part named "file".
     */
    static List<List<String>> rows(String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so string offsets are byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headersStart = start + boundary.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int end = headersEnd < 0 ? -1 : text.indexOf("\r\n" + boundary, headersEnd);
            if (end < 0) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            Matcher name = NAME.matcher(headers);
            if (name.find() && name.group(1).equals("file")) {
                Matcher fileName = FILE_NAME.matcher(headers);
                byte[] content = text.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
                if (fileName.find() && fileName.group(1).toLowerCase().endsWith(".csv")) {
                    return csvRows(content);
                }
                return workbookRows(content);
            }
            start = end + 2;
        }
        return null;
    }

    private static List<List<String>> csvRows(byte[] content) throws IOException {
        List<List<String>> rows = new ArrayList<>();
        for (CSVRecord record : CSVFormat.DEFAULT.parse(
                new InputStreamReader(new ByteArrayInputStream(content), StandardCharsets.UTF_8))) {
            List<String> cells = new ArrayList<>();
            for (String value : record) {
                cells.add(value.isEmpty() ? null : value);
            }
            rows.add(cells);
        }
        return rows;
    }

    /**
     * The first sheet. Cells read as they are displayed, except dates, which read as dd/MM/yyyy.
     */
    private static List<List<String>> workbookRows(byte[] content) throws IOException {
        List<List<String>> rows = new ArrayList<>();
        DataFormatter formatter = new DataFormatter();
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(content))) {
            for (Row row : workbook.getSheetAt(0)) {
                List<String> cells = new ArrayList<>();
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    Cell cell = row.getCell(i);
                    if (cell == null || cell.getCellType() == CellType.BLANK) {
                        cells.add(null);
                    } else if (cell.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
                        cells.add(new SimpleDateFormat("dd/MM/yyyy").format(cell.getDateCellValue()));
                    } else {
                        cells.add(formatter.formatCellValue(cell));
                    }
                }
                rows.add(cells);
            }
        }
        return rows;
    }
}
