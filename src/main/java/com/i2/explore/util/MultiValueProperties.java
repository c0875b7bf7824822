package com.i2.explore.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

/**
 * Groups of settings in one resource bundle. Every key has the form <code>&lt;name&gt;.&lt;group&gt;</code>;
 * a group exists when its key <code>&lt;mainName&gt;.&lt;group&gt;</code> is set, and holds every
 * <code>&lt;name&gt;.&lt;group&gt;</code> setting. For example, with main name <code>TimerClass</code>:
 * <pre>
 * TimerClass.1=com.acme.Cleaner
 * interval.1=60
 * </pre>
 */
public class MultiValueProperties
{
    /**
     * @param bundle   the settings
     * @param mainName the name whose keys define the groups
     */
    public MultiValueProperties(ResourceBundle bundle, String mainName)
    {
        String mainPrefix = mainName + ".";
        for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();)
        {
            String key = (String) keys.nextElement();
            if (key.startsWith(mainPrefix) && key.length() > mainPrefix.length())
            {
                _groups.put(key.substring(mainPrefix.length()), new Hashtable());
            }
        }
        for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();)
        {
            String key = (String) keys.nextElement();
            int dot = key.lastIndexOf('.');
            if (dot <= 0)
            {
                continue;
            }
            Hashtable values = (Hashtable) _groups.get(key.substring(dot + 1));
            if (values != null)
            {
                values.put(key.substring(0, dot), bundle.getString(key).trim());
            }
        }
    }

    /** @return the group names, numbers first in numeric order, then the others in alphabetical order */
    public Set keySet()
    {
        TreeSet names = new TreeSet(new java.util.Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                String s1 = (String) o1;
                String s2 = (String) o2;
                boolean num1 = isNumber(s1);
                boolean num2 = isNumber(s2);
                if (num1 && num2)
                {
                    int cmp = Long.compare(Long.parseLong(s1), Long.parseLong(s2));
                    return (cmp != 0) ? cmp : s1.compareTo(s2);
                }
                if (num1 != num2)
                {
                    return num1 ? -1 : 1;
                }
                return s1.compareTo(s2);
            }
        });
        names.addAll(_groups.keySet());
        return names;
    }

    /**
     * @param group a group name
     * @return the settings of the group, by name without the group suffix, or null if there is no such group
     */
    public Map getMappedValues(String group)
    {
        return (Map) _groups.get(group);
    }

    /** @return the number of groups */
    public int size()
    {
        return _groups.size();
    }

    private static boolean isNumber(String s)
    {
        if (s.length() == 0 || s.length() > 18)
        {
            return false;
        }
        for (int i = 0; i < s.length(); i++)
        {
            if (!Character.isDigit(s.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    /** group name to its Hashtable of settings */
    private Hashtable _groups = new Hashtable();
}
