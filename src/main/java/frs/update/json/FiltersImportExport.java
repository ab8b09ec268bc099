/*
 * Builds, writes and reads the list of UpdateFileFilter entries with json-simple. Create returns a
 * fixed default list; Export turns each filter into a JSON object with filter, path, pattern and
 * policy strings and writes the array to a file; Import parses such a file back into filters. Both
 * use the same four keys, and the enum values are written with toString and read with valueOf,
 * which match while the enums keep the default toString.
 */
package frs.update.json;

import frs.updater.dir.FileFilter;
import frs.updater.dir.UpdateFileFilter;
import frs.updater.dir.UpdateFilePolicy;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class FiltersImportExport {

    /**
     * Returns a new list of five default filters: two single files excluded by path, two patterns
     * excluded under /data/, and one excluded directory; no policy is set on any of them here.
     */
    public static List<UpdateFileFilter> Create()
    {

        List<UpdateFileFilter> filters = new ArrayList<UpdateFileFilter>();

        UpdateFileFilter f = new UpdateFileFilter();
        f.setFilter(FileFilter.EXCLUDE_FILE);
        f.setPath("/Configuration/main.properties");

        filters.add(f);

        f = new UpdateFileFilter();
        f.setFilter(FileFilter.EXCLUDE_FILE);
        f.setPath("/Configuration/builindinginfos");

        filters.add(f);

        f = new UpdateFileFilter();
        // Pattern entries set both a directory path and a pattern value; the two /data/ entries
        // differ only in the pattern.
        f.setFilter(FileFilter.EXCLUDE_FILE_PATTERN);
        f.setPath("/data/");
        f.setPatternvalue("_bin.backup");

        filters.add(f);

        f = new UpdateFileFilter();
        f.setFilter(FileFilter.EXCLUDE_FILE_PATTERN);
        f.setPath("/data/");
        f.setPatternvalue("_schema.sql");

        filters.add(f);

        f = new UpdateFileFilter();
        f.setFilter(FileFilter.EXCLUDE_DIR);
        f.setPath("/WorkSpace/");


        filters.add(f);

        return filters;

    }

    /**
     * Builds one JSON object per filter in list order and writes the whole array as a single JSON
     * text to filepath, replacing any earlier content; a null pattern is written as JSON null by
     * json-simple.
     */
    public static void Export(
            List<UpdateFileFilter> filters, String filepath) throws Exception {
        JSONArray jsonlist = new JSONArray();
        for (UpdateFileFilter filter : filters) {
            JSONObject item = new JSONObject();
            item.put("filter", filter.getFilter().toString());
            item.put("path", filter.getPath());
            item.put("pattern", filter.getPatternvalue());
            item.put("policy", filter.getPolicy().toString());
            jsonlist.add(item);
        }


        FileWriter file = new FileWriter(filepath);

        // The finally block closes the writer even when the write fails, so the handle is released
        // before the exception leaves.
        try {
            file.write(jsonlist.toJSONString());
            file.flush();
        } finally {
            file.close();
        }

        // Echoes the same array to standard output after the file is written.
        System.out.print(jsonlist);

    }

    /**
     * A missing file yields an empty list rather than an error. Otherwise the top-level value must
     * be a JSON array, or the cast throws ClassCastException; an unknown filter or policy name
     * makes valueOf throw IllegalArgumentException, and a missing key passes null to valueOf,
     * which throws NullPointerException.
     */
    public static List<UpdateFileFilter> Import(String filepath) throws Exception {
        JSONParser parser = new JSONParser();

        List<UpdateFileFilter> filters = new ArrayList<UpdateFileFilter>();
        File file = new File(filepath);
        if (file.exists() == false) {
            return filters;
        }

        FileReader reader = new FileReader(filepath);

        try {
            JSONArray jsonlist = (JSONArray) parser.parse(reader);

            // The raw iterator is used as if typed, so each element is cast to JSONObject only
            // when next returns it.
            Iterator<JSONObject> iterator = jsonlist.iterator();
            while (iterator.hasNext()) {
                JSONObject item = iterator.next();
                System.out.println(item);
                UpdateFileFilter filter = new UpdateFileFilter();
                filter.setFilter(FileFilter.valueOf((String) item.get("filter")));
                filter.setPath((String) item.get("path"));
                filter.setPatternvalue((String) item.get("pattern"));
                filter.setPolicy(UpdateFilePolicy.valueOf((String) item.get("policy")));
                System.out.println(filter);
                filters.add(filter);
            }
        } finally {
            // Closing in finally releases the file even when parsing or an enum lookup fails.
            reader.close();
        }

        return filters;
    }


    /**
     * Runs Import on a fixed path and prints any failure; the returned list is not kept, so only
     * Import's console echo remains.
     */
    public static void main(String args[]) {
        try {
            Import("F:/1232to1240/filteructions.json");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
