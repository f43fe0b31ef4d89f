/*
 * Turns a JSON job object into a job with its list of sub-tasks. getList maps a JSON array to
 * these entities, and each job passes its "tasks" array to JobtaskItemEntity.getList, so one call
 * here parses the whole tree. Absent keys fall back to org.json opt defaults (0 or the empty
 * string).
 */
package com.priratra.globallibs.entity;

import com.priratra.globallibs.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JobItemEntity extends BaseEntity {
    public int id;
    public String title;
    public int jobtype;
    public int status;
    public int ctime;
    public int ftime;
    /**
     * 子任务集合。
     */
    public List<JobtaskItemEntity> tasks;

    /**
     * A null data throws on the first optInt and the exception is caught, so the result has id 0,
     * null title and null tasks rather than failing the caller.
     */
    public JobItemEntity(JSONObject data) {
        try {
            this.id = data.optInt("id");
            this.title = data.optString("title");
            this.jobtype = data.optInt("jobtype");
            this.status = data.optInt("status");
            this.ctime = data.optInt("ctime");
            this.ftime = data.optInt("ftime");
            // A missing "tasks" array yields an empty list, not null, because getList handles a
            // null array.
            this.tasks = JobtaskItemEntity.getList(data.optJSONArray("tasks"));
        } catch (Exception err){
            err.printStackTrace();
        }
    }

    /**
     * Output has one entry per array slot, in array order, and a null array gives an empty list.
     */
    public static List<JobItemEntity> getList(JSONArray arr) {
        if(arr == null){
            return new ArrayList<>(0);
        }
        int len = arr.length();
        List<JobItemEntity> list = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            // A slot that is not a JSON object comes back null here and still adds an entity, one
            // with default fields, so the list length always equals the array length.
            JSONObject item = arr.optJSONObject(i);
            list.add(new JobItemEntity(item));
        }
        return list;
    }
}
