/*
 * Builds an attendance export as an .xlsx workbook with Apache POI's streaming SXSSFWorkbook and
 * writes it to a file named after the export task. exportAttendanceXlsx drives the other methods.
 * It formats the date-range title once and creates the result sheet up front. It creates the
 * sign-record sheet only when it reaches the first usable person, then writes one summary row and
 * one two-row sign-record block for each person. The caller tracks row positions, so each writer
 * method fills only the row index it is given, and the methods share no state beyond the workbook
 * and styles passed in.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.ExportTask;
import com.huawei.holosens.data.model.peoplemg.SignInRecordPerson;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ResUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import timber.log.Timber;

public class FormExportHelper {
    /**
     * Merges row 0 from column 0 to columnNum - 1 and puts the title in its first cell, so with 7
     * columns the title spans columns A through G. Because it creates row 0, it has to run before
     * anything else writes that row of the sheet.
     */
    public static void addTitleRow(Sheet sheet, String resTitle, int columnNum, CellStyle titleStyle, Font titleFont) {
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, columnNum - 1));
        Row titleRow = sheet.createRow(0);
        // Row height is given in twentieths of a point, so 400 makes a 20-point title row.
        titleRow.setHeight((short) 400);
        Cell cellTitle = titleRow.createCell(0);
        cellTitle.setCellStyle(titleStyle);
        cellTitle.setCellValue(resTitle);
    }

    /**
     * 导出 EXCEL  包括考勤结果和签到记录表单
     */
    public static boolean exportAttendanceXlsx(List<SignInRecordPerson> attendanceList, File saveOutDir, ExportTask exportTask) {
        // The directory is prepared before the stream is opened, because FileOutputStream fails
        // with an IOException when the parent directory is absent.
        FileUtil.createDirectory(saveOutDir.getAbsolutePath());
        String xlsxFileName = exportTask.getFormFileName() + ".xlsx";
        // Try-with-resources closes both the workbook and the output stream on every exit,
        // including the early false returns inside the loop.
        try (SXSSFWorkbook workbook = new SXSSFWorkbook(); FileOutputStream os = new FileOutputStream(new File(saveOutDir, xlsxFileName))) {
            // 格式化时间 使用统一的 EXCEL 标题
            String titleTime = buildDateRangeTitle(exportTask);

            // 统一风格
            CellStyle style = workbook.createCellStyle();
            // 水平居中
            style.setAlignment(HorizontalAlignment.CENTER);
            // 垂直居中
            style.setVerticalAlignment(VerticalAlignment.CENTER);

            // 创建第一张表单 考勤结果
            Sheet attendanceSheet = createAttendanceResultSheet(workbook, titleTime, style);
            // 创建第二张表单 签到记录
            Sheet signRecordSheet = null;
            // 第一个表单考勤结果行下标
            int rowIndex = 2;
            // 第二个表单签到记录行下标
            int recordRowIndex = 3;
            // 遍历考勤统计 填入 摘要 和 签到采集记录
            for (SignInRecordPerson signInRecordPerson : attendanceList) {
                // Null entries are skipped without using up a row index, so the summary rows stay
                // contiguous.
                if (signInRecordPerson == null) {
                    continue;
                }
                writePersonSummaryRow(attendanceSheet, rowIndex, signInRecordPerson, style);
                rowIndex++;
                // A person with no record list ends the whole export with false, and returning
                // here skips workbook.write, so no workbook content reaches the opened file.
                if (signInRecordPerson.getSignRecords() == null) {
                    return false;
                }
                // 每次创建签到第二张表 只创建一次
                if (signRecordSheet == null) {
                    // The sign-record header columns come from the first non-null person's
                    // records, so later people are expected to carry records for the same dates in
                    // the same order. A null result means one of those dates failed to parse.
                    signRecordSheet = createSignRecordSheet(workbook, titleTime, signInRecordPerson, style);
                    if (signRecordSheet == null) {
                        return false;
                    }
                }
                writeSignRecordRows(signRecordSheet, recordRowIndex, signInRecordPerson, style);
                // Each person takes a sign-in row and a sign-back row, so blocks start at rows 3,
                // 5, 7 and so on, after the title and the two header rows.
                recordRowIndex += 2;
            }

            // This single write is the only point where workbook content goes to disk, and it runs
            // after every person has been processed.
            workbook.write(os);
        } catch (IOException e) {
            // Date parse errors are handled inside createSignRecordSheet, so only I/O failures
            // from opening, writing or closing reach this handler and become false.
            Timber.e("exception happened when export attendance xlsx: %s", e.toString());
            return false;
        }
        return true;
    }

    /**
     * 向签到记录表单中添加人员签到记录行
     *
     * @param sheet            表单页Sheet
     * @param currentRowNumber 当前行号
     * @param signInRecord     考勤记录行信息
     * @param style            Excel表单统一风格
     */
    public static void writeSignRecordRows(Sheet sheet, int currentRowNumber, SignInRecordPerson signInRecord,
                                           CellStyle style) {
        // Fills two rows starting at currentRowNumber. Column 0 holds the name merged down both
        // rows, column 1 labels the rows first time and last time, and from column 2 each record
        // puts its sign-in above its sign-back. For example, a person with 3 records at row 3
        // fills rows 3 and 4, columns 0 to 4.
        Row nameRow = sheet.createRow(currentRowNumber);
        Cell nameCell = nameRow.createCell(0);
        nameCell.setCellValue(signInRecord.getName());
        sheet.addMergedRegion(new CellRangeAddress(currentRowNumber, currentRowNumber + 1, 0, 0));
        nameCell.setCellStyle(style);

        Row timeRow = sheet.createRow(currentRowNumber + 1);
        // The first-time label sits on the name row, which also serves as the sign-in row.
        Cell firstTimeCell = nameRow.createCell(1);
        firstTimeCell.setCellValue(ResUtils.getString(R.string.first_time));
        firstTimeCell.setCellStyle(style);

        Cell lastTimeCell = timeRow.createCell(1);
        lastTimeCell.setCellValue(ResUtils.getString(R.string.last_time));
        lastTimeCell.setCellStyle(style);

        int index = 2;
        for (SignInRecordPerson.SignInRecordItem item : signInRecord.getSignRecords()) {
            Cell sign = nameRow.createCell(index);
            // Null or empty times become a dash placeholder so every date column shows a value.
            sign.setCellValue(TextUtils.isEmpty(item.getSignIn()) ? "-- --" : item.getSignIn());
            sign.setCellStyle(style);

            Cell back = timeRow.createCell(index);
            back.setCellValue(TextUtils.isEmpty(item.getSignBack()) ? "-- --" : item.getSignBack());
            back.setCellStyle(style);
            index++;
        }
    }

    /**
     * 向考勤结果表单中添加考勤摘要行
     *
     * @param sheet            表单页Sheet
     * @param currentRowNumber 当前行号
     * @param signInRecord     考勤记录行信息
     * @param style            Excel表单统一风格
     */
    public static void writePersonSummaryRow(Sheet sheet, int currentRowNumber,
                                             SignInRecordPerson signInRecord, CellStyle style) {
        // Writes columns 0 to 6 in a fixed order: name, group, attended, required, tardy, early
        // and absent. The header array in createAttendanceResultSheet is matched to these only by
        // position. The counts pass through String.valueOf, so they are stored as text cells
        // rather than numbers.
        Row row = sheet.createRow(currentRowNumber);
        Cell nameCell = row.createCell(0);
        nameCell.setCellValue(signInRecord.getName());
        nameCell.setCellStyle(style);
        Cell groupCell = row.createCell(1);
        groupCell.setCellValue(signInRecord.getGroupName());
        groupCell.setCellStyle(style);
        Cell attendanceCell = row.createCell(2);
        attendanceCell.setCellValue(String.valueOf(signInRecord.getHasAttendanceCount()));
        attendanceCell.setCellStyle(style);
        Cell totalCell = row.createCell(3);
        totalCell.setCellValue(String.valueOf(signInRecord.getRequiredCount()));
        totalCell.setCellStyle(style);
        Cell lateCell = row.createCell(4);
        lateCell.setCellValue(String.valueOf(signInRecord.getTardyCount()));
        lateCell.setCellStyle(style);
        Cell earlyCell = row.createCell(5);
        earlyCell.setCellValue(String.valueOf(signInRecord.getEarlyCount()));
        earlyCell.setCellStyle(style);
        Cell absentCell = row.createCell(6);
        absentCell.setCellValue(String.valueOf(signInRecord.getAbsentCount()));
        absentCell.setCellStyle(style);
    }

    /**
     * 构建时间范围标题
     *
     * @param exportTask 导出任务 其中包括时间范围标识
     * @return 格式化后的时间范围字符串
     */
    public static String buildDateRangeTitle(ExportTask exportTask) {
        String titleTime;
        // Start and end dates are read as yyyyMMdd strings. Dimension 5 shows only the start date
        // in the year-month-date format, and dimension 2 shows only its year and month. Every
        // other value shows start and end joined by the range_date pattern.
        if (exportTask.getDateDimension() == 5) {
            titleTime = DateUtil.convertDateFormat(exportTask.getStartDate(), "yyyyMMdd", ResUtils.getString(R.string.year_month_date_format));
        } else if (exportTask.getDateDimension() == 2) {
            titleTime = DateUtil.convertDateFormat(exportTask.getStartDate(), "yyyyMMdd", ResUtils.getString(R.string.simple_year_month));
        } else {
            String start = DateUtil.convertDateFormat(exportTask.getStartDate(), "yyyyMMdd", ResUtils.getString(R.string.year_month_date_format));
            String end = DateUtil.convertDateFormat(exportTask.getEndDate(), "yyyyMMdd", ResUtils.getString(R.string.year_month_date_format));
            titleTime = ResUtils.getFormattedString(R.string.range_date, start, end);
        }
        return titleTime;
    }

    /**
     * 生成白色字体
     *
     * @param workbook 表单工作簿 SXSSFWorkbook
     * @return 白色字体 Font 对象
     */
    public static Font createWhiteFont(SXSSFWorkbook workbook) {
        // Each call adds a new font to the workbook, and every header style creates its own font.
        Font font = workbook.createFont();
        font.setColor(IndexedColors.WHITE.getIndex());
        font.setFontHeightInPoints((short) 12);
        return font;
    }

    /**
     * 生成Excel表单统一样式风格  背景颜色为蓝色底白色字体
     *
     * @param workbook 表单工作簿 SXSSFWorkbook
     * @return 统一的CellStyle 样式
     */
    @NonNull
    public static CellStyle createHeaderStyle(SXSSFWorkbook workbook) {
        CellStyle style = workbook.createCellStyle();
        // 水平居中
        style.setAlignment(HorizontalAlignment.CENTER);
        // 垂直居中
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        // The royal-blue foreground colour only appears because the fill pattern below is set to
        // solid.
        style.setFillForegroundColor(IndexedColors.ROYAL_BLUE.getIndex());
        // 纯色填充
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setFont(createWhiteFont(workbook));
        return style;
    }

    /**
     * 生成考勤结果表及表头项
     *
     * @param workbook  表单工作簿 SXSSFWorkbook
     * @param titleTime 表头时间
     * @param style     Excel表单统一风格
     * @return 初始化后的表单结果记录 Sheet
     */
    public static Sheet createAttendanceResultSheet(SXSSFWorkbook workbook, String titleTime, CellStyle style) {
        String templateName = ResUtils.getString(R.string.attendance_result);
        // The sheet name and column headers come from string resources, so they follow the app's
        // resource language.
        Sheet attendanceSheet = workbook.createSheet(templateName);
        // 初始化数据标题
        String[] attendanceResultColumns = App.getContext().getResources().getStringArray(R.array.attendance_form_result_sheet_columns);

        String resTitle = ResUtils.getFormattedString(R.string.people_attendance_result, titleTime);
        // The title is merged across as many columns as there are headers, using its own blue
        // header style, while the row 1 headers use the plain centred style passed in.
        addTitleRow(attendanceSheet, resTitle, attendanceResultColumns.length, createHeaderStyle(workbook), createWhiteFont(workbook));
        // Row 1 holds the column headers, which is why the caller starts summary rows at row 2.
        Row row = attendanceSheet.createRow(1);
        for (int i = 0; i < attendanceResultColumns.length; i++) {
            String string = attendanceResultColumns[i];
            Cell cell = row.createCell(i);
            cell.setCellValue(string);
            cell.setCellStyle(style);
        }
        return attendanceSheet;
    }


    /**
     * Creates the second sheet with a title spanning every date column and two header rows that
     * describe the dates of the given person's records. Returns null if any record date cannot be
     * parsed as yyyyMMdd.
     */
    public static Sheet createSignRecordSheet(SXSSFWorkbook workbook, String titleTime, SignInRecordPerson signInRecord, CellStyle style) {
        String templateName = ResUtils.getString(R.string.sign_record);
        Sheet signRecordSheet = workbook.createSheet(templateName);
        String resTitle = ResUtils.getFormattedString(R.string.people_sign_record, titleTime);
        // Two leading columns hold the name and the row labels, so 5 records give a title spanning
        // 7 columns.
        int i = signInRecord.getSignRecords().size() + 2;
        addTitleRow(signRecordSheet, resTitle, i, createHeaderStyle(workbook), createWhiteFont(workbook));
        Row row1 = signRecordSheet.createRow(1);
        Cell firstCell = row1.createCell(0);
        // Column 0 of rows 1 and 2 is merged for the name header, matching the two-row name merge
        // in writeSignRecordRows.
        signRecordSheet.addMergedRegion(new CellRangeAddress(1, 2, 0, 0));
        firstCell.setCellStyle(style);
        firstCell.setCellValue(ResUtils.getString(R.string.full_name));

        Cell cell11 = row1.createCell(1);
        cell11.setCellValue(ResUtils.getString(R.string.week));
        cell11.setCellStyle(style);

        Row row2 = signRecordSheet.createRow(2);
        Cell cell21 = row2.createCell(1);
        cell21.setCellValue(ResUtils.getString(R.string.date));
        cell21.setCellStyle(style);

        // Locale.ROOT keeps date parsing independent of the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);

        try {
            String[] boxCalendarWeekNameList = App.getContext().getResources().getStringArray(R.array.array_calendar_week);
            Calendar calendar = Calendar.getInstance();
            int cellIndex = 2;

            for (SignInRecordPerson.SignInRecordItem item : signInRecord.getSignRecords()) {
                // A string that does not begin with a parsable date throws ParseException, which
                // abandons the whole sheet.
                Date date = simpleDateFormat.parse(item.getDate());
                Cell cell1 = row1.createCell(cellIndex);
                cell1.setCellStyle(style);
                Cell cell2 = row2.createCell(cellIndex);
                cell2.setCellStyle(style);
                // Both cells are created and styled before this check, so the header columns stay
                // aligned with the record columns even without a date.
                if (date != null) {
                    calendar.setTime(date);
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
                    // indexes a seven-entry array that must begin with Sunday. For example,
                    // Wednesday gives 4 and picks entry 3.
                    cell1.setCellValue(boxCalendarWeekNameList[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
                    cell2.setCellValue(DateUtil.formatMillis(date.getTime(), ResUtils.getString(R.string.simple_month_day)));
                }
                cellIndex++;
            }

        } catch (ParseException e) {
            Timber.e("exception happened when parse date: %s", e.toString());
            return null;
        }
        return signRecordSheet;
    }
}
