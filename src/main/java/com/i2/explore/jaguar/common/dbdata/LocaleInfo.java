package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDException;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The locale of a user, as the database describes it: language code, date and time formats (in the
 * SQL form of the database, e.g. <code>DD-MON-YYYY</code>), the words for true and false, the digit
 * separator and radix point, the time zone, the matching Java locale and, in a localized database, the
 * locale group whose texts the user reads.
 */
public class LocaleInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public LocaleInfo(long localeId, String langCode, String dateFormat, String timeFormat,
        String trueWord, String falseWord, String digitSeparator, String radixPoint,
        LocaleGroup localeGroup, long timeZoneId, Locale javaLocale, String shortName,
        MetamodelLocaleMap mmMap)
    {
        _localeId = localeId;
        _langCode = langCode;
        _dateFormat = dateFormat;
        _timeFormat = timeFormat;
        _trueWord = trueWord;
        _falseWord = falseWord;
        _digitSeparator = digitSeparator;
        _radixPoint = radixPoint;
        _localeGroup = localeGroup;
        _timeZoneId = timeZoneId;
        // A null Java locale falls back to Locale.US, so the number and date formats always have a
        // locale.
        _javaLocale = (javaLocale == null) ? Locale.US : javaLocale;
        _shortName = shortName;
        _mmMap = mmMap;
    }

    public long getLocaleId()
    {
        return _localeId;
    }

    /**
     * @return the language code of the database locale, e.g. <code>AMERICAN</code>
     */
    public String getLangCode()
    {
        return _langCode;
    }

    public Locale getLocale()
    {
        return _javaLocale;
    }

    public String getShortName()
    {
        return _shortName;
    }

    public long getTimeZoneId()
    {
        return _timeZoneId;
    }

    public String getTrueWord()
    {
        return _trueWord;
    }

    public String getFalseWord()
    {
        return _falseWord;
    }

    /**
     * @return true for the word for true, <code>1</code> or <code>true</code> (any case); false for
     *         anything else
     */
    public boolean getBooleanValue(String value)
    {
        if (value == null)
            return false;
        String trimmed = value.trim();
        // "1" and "true" count as true whatever the locale's word is. The word for false is never
        // checked: anything not true is false.
        return trimmed.equals("1") || trimmed.equalsIgnoreCase("true")
            || (_trueWord != null && trimmed.equalsIgnoreCase(_trueWord.trim()));
    }

    /**
     * @return a new number format with the digit separator and radix point of the locale
     */
    public NumberFormat getNumberFormat()
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(_javaLocale);
        // Only the first character of the separator and of the radix point is used.
        if (_digitSeparator != null && _digitSeparator.length() > 0)
            symbols.setGroupingSeparator(_digitSeparator.charAt(0));
        if (_radixPoint != null && _radixPoint.length() > 0)
            symbols.setDecimalSeparator(_radixPoint.charAt(0));
        DecimalFormat format = new DecimalFormat("#,##0.###", symbols);
        // With no digit separator, grouping is turned off; otherwise the Java locale's own
        // grouping character would be printed.
        format.setGroupingUsed(_digitSeparator != null && _digitSeparator.length() > 0);
        return format;
    }

    /**
     * @return the date format of the locale as a <code>SimpleDateFormat</code> pattern
     */
    public DateUtils.Format getJavaDateFormat()
    {
        // With no date format, the ISO form yyyy-MM-dd is used.
        return new DateUtils.Format(toJavaPattern(_dateFormat, "yyyy-MM-dd"));
    }

    /**
     * @return <code>date</code> in the date format of the locale
     */
    public String formatDate(Date date)
    {
        // A new SimpleDateFormat is built on each call because instances of that class are not
        // safe to share between threads.
        return new SimpleDateFormat(getJavaDateFormat().getFormat(), _javaLocale).format(date);
    }

    /**
     * @return the id of the locale group of the user; 0 in a database without localization
     */
    public long getLocaleGroupId()
    {
        return (_localeGroup == null) ? 0 : _localeGroup.getId();
    }

    public LocaleGroup getLocaleGroup()
    {
        return _localeGroup;
    }

    /**
     * @return the texts of this locale in localized metamodel columns; null in a database without
     *         localization (the legacy texts apply)
     */
    public MetamodelMap getMetamodelMapping()
    {
        // Both the map and the locale group are required; without either, callers use the legacy
        // texts.
        if (_mmMap == null || _localeGroup == null)
            return null;
        return new MetamodelMap(_mmMap, _localeGroup.getId());
    }

    public String getUserName()
    {
        return _userName;
    }

    public void setUserName(String userName)
    {
        _userName = userName;
    }

    public String toString()
    {
        return "LocaleInfo " + _localeId + " " + _langCode + " (" + _javaLocale + ", locale group "
            + getLocaleGroupId() + ")";
    }

    /**
     * Translates a date or time format of the database (<code>YYYY MM MON DD DY HH24 HH MI SS AM</code>
     * ...) into a <code>SimpleDateFormat</code> pattern; other characters are kept as literals.
     */
    static String toJavaPattern(String sqlFormat, String defaultPattern)
    {
        if (sqlFormat == null || sqlFormat.trim().length() == 0)
            return defaultPattern;
        // Upper-casing lets tokens match in any case; letters kept as literals therefore come out
        // in upper case.
        String fmt = sqlFormat.trim().toUpperCase();
        StringBuffer java = new StringBuffer();
        int pos = 0;
        while (pos < fmt.length())
        {
            String token = null;
            String pattern = null;
            // The first token in table order that matches wins. A longer token must therefore
            // precede any token that is its prefix (MONTH before MON, HH24 before HH). For
            // example, "DD-MON-YYYY" becomes "dd-MMM-yyyy" and "HH24:MI:SS" becomes "HH:mm:ss".
            for (int t = 0; t < SQL_TOKENS.length && token == null; t++)
            {
                if (fmt.startsWith(SQL_TOKENS[t][0], pos))
                {
                    token = SQL_TOKENS[t][0];
                    pattern = SQL_TOKENS[t][1];
                }
            }
            if (token != null)
            {
                java.append(pattern);
                pos += token.length();
            }
            else
            {
                char ch = fmt.charAt(pos++);
                // Any other letter is quoted so SimpleDateFormat prints it literally instead of
                // reading it as a field: "T" becomes "'T'". Double quote marks are dropped, but
                // the letters between them still go through the token table.
                if (Character.isLetter(ch))
                    java.append('\'').append(ch).append('\'');
                else if (ch == '"')
                    continue;
                else
                    java.append(ch);
            }
        }
        return java.toString();
    }

    /**
     * Database format tokens and their Java equivalents, longest first.
     */
    private static final String[][] SQL_TOKENS = {
        { "MONTH", "MMMM" }, { "YYYY", "yyyy" }, { "HH24", "HH" }, { "HH12", "hh" }, { "MON", "MMM" },
        { "DAY", "EEEE" }, { "YY", "yy" }, { "RR", "yy" }, { "MM", "MM" }, { "DD", "dd" }, { "DY", "EEE" },
        { "HH", "hh" }, { "MI", "mm" }, { "SS", "ss" }, { "AM", "a" }, { "PM", "a" } };

    /**
     * The texts of one locale group in the localized metamodel columns: each method returns the text of
     * a <code>LocaleText</code> for that locale group, or null if it has none (then the legacy text
     * applies).
     */
    public static class MetamodelMap
        implements Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Built only by getMetamodelMapping, which passes the user's locale group id.
         */
        MetamodelMap(MetamodelLocaleMap mmMap, long localeGroupId)
        {
            _mmMap = mmMap;
            _localeGroupId = localeGroupId;
        }

        public long getLocaleGroupId()
        {
            return _localeGroupId;
        }

        /**
         * @return the text of <code>text</code> (a text of column type <code>type</code>) for the locale
         *         group; null if there is none
         */
        public String getText(MetamodelColumnInfo.Type type, LocaleText text)
        {
            if (text == null)
                return null;
            try
            {
                // The position is the locale group's slot within the LocaleText; a position
                // outside the text means there is no translation.
                int pos = _mmMap.getLocaleTextIndex(type, _localeGroupId);
                if (pos < 0 || pos >= text.size())
                    return null;
                return text.getTextByLocalePos(pos);
            }
            catch (XDException e)
            {
                // A failed lookup is treated like a missing text, so the legacy text applies
                // instead of an error.
                return null;
            }
        }

        public String getClassAliasName(LocaleText text)
        {
            return getText(MetamodelColumnInfo.Type.CLASS_ALIAS_NAME, text);
        }

        public String getClassPropLabel(LocaleText text)
            throws XDException
        {
            return getText(MetamodelColumnInfo.Type.CLASS_PROPERTY_LABEL, text);
        }

        public String getClassPropDesc(LocaleText text)
        {
            return getText(MetamodelColumnInfo.Type.CLASS_PROPERTY_DESC, text);
        }

        public String getPtrClassPropLabel(LocaleText text)
        {
            return getText(MetamodelColumnInfo.Type.PTR_CLASS_PROPERTY_LABEL, text);
        }

        /**
         * @return the custom label of a form property (search, result and edit form labels share their
         *         columns)
         */
        public String getSearchCustomLabel(LocaleText text)
        {
            return getText(MetamodelColumnInfo.Type.SEARCH_FORM_CUSTOM_LABEL, text);
        }

        public String getReplaceNullWith(LocaleText text)
            throws XDException
        {
            return getText(MetamodelColumnInfo.Type.EXP_REPLACE_NULL_WITH, text);
        }

        private MetamodelLocaleMap _mmMap;
        private long _localeGroupId;
    }

    private long _localeId;
    private String _langCode;
    private String _dateFormat;
    private String _timeFormat;
    private String _trueWord;
    private String _falseWord;
    private String _digitSeparator;
    private String _radixPoint;
    private LocaleGroup _localeGroup;
    private long _timeZoneId;
    private Locale _javaLocale;
    private String _shortName;
    private MetamodelLocaleMap _mmMap;
    private String _userName;
}
