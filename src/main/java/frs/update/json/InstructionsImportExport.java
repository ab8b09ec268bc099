/*
 * Saves and loads lists of UpdateFileInstruction as a JSON array with json-simple, in the shape
 * DirComprator produces and DiffDirectory consumes. Each instruction becomes an object with
 * parent, leftname, rightname and policy keys, and Import reverses this, turning the policy name
 * back through valueOf.
 */
package frs.update.json;

import frs.updater.dir.UpdateFileInstruction;
import frs.updater.dir.UpdateFilePolicy;

import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class InstructionsImportExport {

    /**
     * Writes one object per instruction in list order, replacing the file's content; DirComprator
     * leaves leftname null for items that exist only on the right, and json-simple writes that as
     * JSON null.
     */
    public static void Export(
            List<UpdateFileInstruction> instructions, String filepath) throws Exception {
        JSONArray jsonlist = new JSONArray();
        for (UpdateFileInstruction instr : instructions) {
            JSONObject item = new JSONObject();
            item.put("parent", instr.getParentdir());
            item.put("leftname", instr.getLeftfilename());
            item.put("rightname", instr.getRightfilename());
            item.put("policy", instr.getPolicy().toString());
            jsonlist.add(item);
        }


        FileWriter file = new FileWriter(filepath);

        try {
            file.write(jsonlist.toJSONString());
            file.flush();
        } finally {
            file.close();
        }

        System.out.print(jsonlist);

    }

    /**
     * A missing file is not turned into an empty list here: the FileReader constructor throws
     * FileNotFoundException. A JSON null for a name reads back as null, since casting null to
     * String is allowed.
     */
    public static List<UpdateFileInstruction> Import(String filepath) throws Exception {
        JSONParser parser = new JSONParser();

        List<UpdateFileInstruction> instructions = new ArrayList<UpdateFileInstruction>();

        FileReader reader = new FileReader(filepath);

        try {
            JSONArray jsonlist = (JSONArray) parser.parse(reader);

            Iterator<JSONObject> iterator = jsonlist.iterator();
            while (iterator.hasNext()) {
                JSONObject change = iterator.next();
                System.out.println(change);
                UpdateFileInstruction ins = new UpdateFileInstruction();
                ins.setLeftfilename((String) change.get("leftname"));
                ins.setRightfilename((String) change.get("rightname"));
                ins.setParentdir((String) change.get("parent"));
                ins.setPolicy(UpdateFilePolicy.valueOf((String) change.get("policy")));
                System.out.println(ins);
                instructions.add(ins);
            }
        } finally {
            // Closing in finally releases the file even when parsing fails.
            reader.close();
        }

        return instructions;
    }


    /**
     * Loads a fixed file only to show Import's console echo; the result is not kept.
     */
    public static void main(String args[]) {
        try {
            Import("F:/1232to1240/instructions.json");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
