/*
 * Reads an uploaded .xls or .xlsx byte array, checks that the first row of the first sheet
 * contains every required header, and then returns cell text by header. consManager parses the
 * bytes and builds titleMap, which maps header text to column index. Every later read looks up
 * columns through that map and walks rows 1 to getLastRowNum of the same sheet. getCellStr turns
 * each cell into a trimmed string, so callers only ever see text, and a bad file or header fails
 * at construction, before any read.
 */
package cn.jalrivia.mvc.simple.library;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel文件解析小工具
 */
public class ExcelUpRead {

    /**
     * Raw upload bytes; they are read only once, when the workbook is built.
     */
    private byte[] byteArray;
    private List<String> titleList;
    /**
     * Maps trimmed header text to its zero-based column index, filled from row 0; a header
     * repeated in several columns keeps the one iterated last.
     */
    private Map<String, Integer> titleMap = new HashMap<>();
    /**
     * First sheet of the workbook, set by validTitle and read by every content method.
     */
    private Sheet sheet;

    private ExcelUpRead(byte[] byteArray, List<String> titleList) {
        this.byteArray = byteArray;
        this.titleList = titleList;
    }

    /**
     * This is the only way to get an instance, and it parses and validates at once. It throws
     * IllegalArgumentException for unreadable bytes, a missing header row, or any entry of
     * titleList absent from the headers.
     */
    public static ExcelUpRead consManager(byte[] byteArray, List<String> titleList) {
        ExcelUpRead manager = new ExcelUpRead(byteArray, titleList);
        manager.initWorkBook();
        return manager;
    }

    public Map<String, Integer> getTitleMap() {
        return titleMap;
    }

    private void initWorkBook() {
        Workbook book = getWorkBook(byteArray);
        validTitle(book);
    }

    private void validTitle(Workbook book) {
        sheet = book.getSheetAt(0);
        Row row = sheet.getRow(0);
        if (row == null) {
            throw new IllegalArgumentException("请设置标题栏");
        }
        Iterator<Cell> itC = row.cellIterator();
        while (itC.hasNext()) {
            Cell cell = itC.next();
            // Headers are trimmed, so " Name " in the sheet matches a required "Name"; non-text
            // headers also go through getCellStr, so a numeric header 7 becomes "7".
            titleMap.put(getCellStr(cell).trim(), cell.getColumnIndex());
        }

        boolean legal = true;
        // Only presence is checked: extra sheet columns are allowed, and an empty titleList always
        // passes.
        for (String title : titleList) {
            if (!titleMap.containsKey(title)) {
                legal = false;
            }
        }
        if (!legal) {
            throw new IllegalArgumentException("您上传的excel标题栏不合法,请上传合法excel,若您没有此excel模板，请下载模板");
        }
    }

    public List<String> getContentByTitle(String title) {
        List<String> contentList = new ArrayList<>();
        // Runs to the last row index, so rows after a gap are still read.
        int count = sheet.getLastRowNum() + 1;
        // The title must be a key of titleMap; an unknown title unboxes null and throws
        // NullPointerException.
        int titleNum = titleMap.get(title);
        for (int i = 1; i < count; i++) {
            Row rowC = sheet.getRow(i);
            if (rowC == null) {
                continue;
            }
            String content = getCellStr(rowC.getCell(titleNum));
            // Empty cells are dropped, so list positions do not match row numbers: values in rows
            // 1 and 3 with row 2 empty give a list of two.
            if (!content.equals("")) {
                contentList.add(content);
            }
        }
        return contentList;
    }

    public List<Map<Integer, String>> getAllContent() {
        String[] array = titleList.toArray(new String[0]);
        return getContentByTitle(array);
    }

    public List<Map<Integer, String>> getContentByTitle(List<String> titles) {
        String[] array = titles.toArray(new String[0]);
        return getContentByTitle(array);
    }

    public List<Map<Integer, String>> getContentByTitle(String... titles) {
        List<Map<Integer, String>> mapList = new ArrayList<>();

        int count = sheet.getLastRowNum() + 1;
        // Starts at 1 to skip the header row and skips missing rows. An existing row whose cells
        // are all empty still yields a map of empty strings, unlike the single-title overload.
        for (int i = 1; i < count; i++) {
            Row rowC = sheet.getRow(i);
            if (rowC != null) {
                Map<Integer, String> map = new HashMap<>();
                for (String title : titles) {
                    int titleNum = titleMap.get(title);
                    String content = getCellStr(rowC.getCell(titleNum));
                    // Keys are column indexes, not titles, so callers map them back with
                    // getTitleMap.
                    map.put(titleNum, content);
                }
                mapList.add(map);
            }
        }
        return mapList;
    }

    private String getCellStr(Cell cell) {
        if (cell == null) {
            return "";
        }
        String str = null;
        int cellType = cell.getCellType();
        switch (cellType) {
            case Cell.CELL_TYPE_NUMERIC:
                // For date-formatted numbers, the built-in h:mm format prints only hour and
                // minute, and any other date format prints the day as yyyy-MM-dd.
                if (HSSFDateUtil.isCellDateFormatted(cell)) {
                    SimpleDateFormat sdf = null;
                    if (cell.getCellStyle().getDataFormat() == HSSFDataFormat.getBuiltinFormat("h:mm")) {
                        sdf = new SimpleDateFormat("HH:mm");
                    } else {
                        sdf = new SimpleDateFormat("yyyy-MM-dd");
                    }
                    Date date = cell.getDateCellValue();
                    str = sdf.format(date);
                } else if (cell.getCellStyle().getDataFormat() == 58) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    double value = cell.getNumericCellValue();
                    Date date = DateUtil.getJavaDate(value);
                    str = sdf.format(date);
                } else {
                    double value = cell.getNumericCellValue();
                    // Numbers in any format are given up to six decimals with no grouping, e.g.
                    // 3.1400000 becomes "3.14" and an id 12345678 in format "0" stays "12345678".
                    str = new DecimalFormat("#.######").format(value);
                }
                break;
            case Cell.CELL_TYPE_STRING:
                str = cell.getStringCellValue().trim();
                break;
            case Cell.CELL_TYPE_FORMULA:
                // Formula cells try the cached numeric result first and fall back to its text when
                // POI rejects a numeric read. Numbers here keep Double formatting, so a result of
                // 3 gives "3.0", unlike "3" from the plain numeric branch.
                try {
                    str = String.valueOf(cell.getNumericCellValue());
                } catch (IllegalStateException e) {
                    str = String.valueOf(cell.getRichStringCellValue());
                }
                break;
            case Cell.CELL_TYPE_BLANK:
                str = "";
                break;
            case Cell.CELL_TYPE_BOOLEAN:
                str = String.valueOf(cell.getBooleanCellValue());
                break;
            case Cell.CELL_TYPE_ERROR:
                // Errors come out as the raw error code byte, not its display text.
                str = String.valueOf(cell.getErrorCellValue());
                break;
            default:
                str = "";
                break;
        }
        return str.trim();
    }

    /**
     * Tries the binary .xls format first and, on any failure, the .xlsx format. The bytes are
     * wrapped in a new stream each time, so the second try reads from the start, and only a
     * failure of both throws.
     */
    private static Workbook getWorkBook(byte[] file) {
        Workbook book = null;
        try {
            book = new HSSFWorkbook(new POIFSFileSystem(new ByteArrayInputStream(file)));
        } catch (Exception e) {
            try {
                book = new XSSFWorkbook(new ByteArrayInputStream(file));
            } catch (Exception e1) {
                e1.printStackTrace();
                throw new IllegalArgumentException("解析excel文件异常");
            }
        }
        return book;
    }

}
