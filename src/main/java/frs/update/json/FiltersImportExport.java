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

/**
 * Converts lists of UpdateFileFilter to and from a JSON array file in which every element holds
 * the keys "filter", "path", "pattern" and "policy".
 */
public class FiltersImportExport {

    /**
     * Builds the default filter list. It excludes two single files, two file patterns under /data/
     * and the /WorkSpace/ directory. No policy is set on any of them.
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
     * Writes the whole list as one JSON array and overwrites the file. Every filter needs a
     * non-null filter and policy, because both are written as their enum names through toString.
     */
    public static void Export(
            List<UpdateFileFilter> filteructions, String filepath) throws Exception {
        JSONArray jsonlist = new JSONArray();
        for (UpdateFileFilter filter : filteructions) {
            JSONObject intem = new JSONObject();
            intem.put("filter", filter.getFilter().toString());
            intem.put("path", filter.getPath());
            intem.put("pattern", filter.getPatternvalue());
            intem.put("policy", filter.getPolicy().toString());
            jsonlist.add(intem);
        }


        FileWriter file = new FileWriter(filepath);

        try {
            file.write(jsonlist.toJSONString());
            file.flush();
        } finally {
            file.close();
        }

        // The written JSON is also echoed to standard output.
        System.out.print(jsonlist);

    }

    /**
     * A missing file gives an empty list, not an error. The file must hold a JSON array of
     * objects. The "filter" and "policy" values must match enum constant names exactly, or valueOf
     * throws.
     */
    public static List<UpdateFileFilter> Import(String filepath) throws Exception {
        JSONParser parser = new JSONParser();

        List<UpdateFileFilter> filteructions = new ArrayList<UpdateFileFilter>();
        File filter = new File(filepath);
        if (filter.exists() == false) {
            return filteructions;
        }

        FileReader reader = new FileReader(filepath);

        try {
            Object obj = parser.parse(reader);
            JSONArray jsonObject = (JSONArray) obj;

            Iterator<JSONObject> iterator = jsonObject.iterator();
            while (iterator.hasNext()) {
                JSONObject change = (JSONObject) iterator.next();
                System.out.println(change);
                UpdateFileFilter ins = new UpdateFileFilter();
                ins.setFilter(FileFilter.valueOf((String) change.get("filter")));
                ins.setPath((String) change.get("path"));
                ins.setPatternvalue((String) change.get("pattern"));
                // A missing "policy" key reads as null, and valueOf then throws
                // NullPointerException.
                ins.setPolicy(UpdateFilePolicy.valueOf((String) change.get("policy")));
                System.out.println(ins);
                filteructions.add(ins);
            }
        } finally {
            reader.close();
        }

        return filteructions;
    }


    public static void main(String args[]) {
        try {
            Import("F:/1232to1240/filteructions.json");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
