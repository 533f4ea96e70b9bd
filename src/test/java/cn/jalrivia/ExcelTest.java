/*
 * Builds .xls and .xlsx workbooks in memory with POI and feeds the bytes to ExcelUpRead, checking
 * title matching, cell text conversion and errors. Both formats run through the same assertions.
 * book places each row by its array index, so a null entry leaves a gap row in the sheet.
 */
package cn.jalrivia;

import static org.junit.jupiter.api.Assertions.*;

import cn.jalrivia.mvc.simple.library.ExcelUpRead;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/** ExcelUpRead on .xls and .xlsx bytes made by POI. */
class ExcelTest {

	/** Row i of the sheet holds rows[i] (none when null); Date cells get format 14, Double[] {v} cells the time format h:mm, Long cells format 0. */
	static byte[] book(Workbook wb, Object[]... rows) throws Exception {
		Sheet s = wb.createSheet();
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] == null) {
				continue;
			}
			Row r = s.createRow(i);
			// A null value still gets a created but empty cell, so the reader sees a blank rather
			// than a missing column.
			for (int j = 0; j < rows[i].length; j++) {
				Object v = rows[i][j];
				Cell c = r.createCell(j);
				// Double[] is not a Number, so time values fall through to the next branch;
				// Numbers other than Long keep the General format.
				if (v instanceof Number) {
					c.setCellValue(((Number) v).doubleValue());
					if (v instanceof Long) { // format "0"
						c.setCellStyle(wb.createCellStyle());
						c.getCellStyle().setDataFormat((short) 1);
					}
				} else if (v instanceof Date || v instanceof Double[]) {
					c.setCellStyle(wb.createCellStyle());
					c.getCellStyle().setDataFormat((short) (v instanceof Date ? 14 : 20));
					if (v instanceof Date) {
						c.setCellValue((Date) v);
					} else {
						c.setCellValue(((Double[]) v)[0]);
					}
				} else if (v != null) {
					// Any other type throws ClassCastException here.
					c.setCellValue((String) v);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	static Map<Integer, String> row(Object... kv) {
		Map<Integer, String> m = new HashMap<>();
		// Arguments come in key and value pairs; an odd count runs past the end of the array.
		for (int i = 0; i < kv.length; i += 2) {
			m.put((Integer) kv[i], (String) kv[i + 1]);
		}
		return m;
	}

	@Test
	void readsXlsAndXlsxByTitle() throws Exception {
		Date day = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05");
		for (Workbook wb : new Workbook[] {new HSSFWorkbook(), new XSSFWorkbook()}) {
			// The title " amount " and the cell " Tom " carry spaces to show that the reader trims
			// both.
			byte[] bytes = book(wb, new Object[] {"name", " amount ", "day"}, new Object[] {" Tom ", 3.14, day}, new Object[] {"Ann", 12345678L, null});
			// The list names the titles that must exist, here name and day.
			ExcelUpRead r = ExcelUpRead.consManager(bytes, Arrays.asList("name", "day"));
			assertEquals(Arrays.asList("Tom", "Ann"), r.getContentByTitle("name"));
			// Maps are keyed by column index, and the Long with format 0 reads as 12345678 rather
			// than in exponent form.
			assertEquals(Arrays.asList(row(0, "Tom", 1, "3.14"), row(0, "Ann", 1, "12345678")), r.getContentByTitle("name", "amount"));
			// getAllContent returns only the required columns 0 and 2, the day comes back as
			// yyyy-MM-dd, and the null day cell reads as an empty string.
			assertEquals(Arrays.asList(row(0, "Tom", 2, "2024-03-05"), row(0, "Ann", 2, "")), r.getAllContent());
		}
	}

	@Test
	void blankCellsAndRowsTimesAndTrailingRows() throws Exception {
		// 0.5 of a day under h:mm reads as 12:00, and the null third entry leaves sheet row 2
		// absent.
		byte[] bytes = book(new XSSFWorkbook(), new Object[] {"at", "note"}, new Object[] {new Double[] {0.5}}, null,
				new Object[] {null, "last"});
		ExcelUpRead r = ExcelUpRead.consManager(bytes, Arrays.asList("at"));
		assertEquals(Arrays.asList("12:00"), r.getContentByTitle("at"));
		List<Map<Integer, String>> all = r.getContentByTitle(Arrays.asList("at", "note"));
		// Only two rows come back: the absent row is skipped, and missing cells read as empty
		// strings.
		assertEquals(Arrays.asList(row(0, "12:00", 1, ""), row(0, "", 1, "last")), all);
	}

	@Test
	void rejectsMissingTitlesAndNonExcelBytes() throws Exception {
		byte[] noTitleRow = book(new HSSFWorkbook(), null, new Object[] {"Tom"});
		assertEquals("请设置标题栏", assertThrows(IllegalArgumentException.class,
				() -> ExcelUpRead.consManager(noTitleRow, Arrays.asList("name"))).getMessage());
		byte[] bytes = book(new XSSFWorkbook(), new Object[] {"name"});
		assertTrue(assertThrows(IllegalArgumentException.class, () -> ExcelUpRead.consManager(bytes, Arrays.asList("name", "day")))
				.getMessage().startsWith("您上传的excel标题栏不合法"));
		// Text bytes that are not a workbook fail as IllegalArgumentException carrying the parse
		// message.
		assertEquals("解析excel文件异常", assertThrows(IllegalArgumentException.class,
				() -> ExcelUpRead.consManager("a,b".getBytes(), Arrays.asList("a"))).getMessage());
	}
}
