/*
 * Background task that loads a list into the store. It optionally clears the table when the list
 * is large enough, inserts the list, deletes and purges rows whose code is in the given array,
 * then deletes rows whose code is below params[2]. Any exception gives false, which onTaskResult
 * logs after the dialog is dismissed.
 */
package com.jalreren.client.task;

import android.content.Context;

import com.jalreren.client.db.SqlStore;
import com.jalreren.client.util.Logger;

import java.util.List;

import org.json.JSONArray;

public final class DataInsertTask
  extends ProgressTask
{
  private Context context;
  private List list;
  private JSONArray codes;

  public DataInsertTask(Context context, List list, JSONArray codes)
  {
    super(context);
    this.context = context;
    this.list = list;
    this.codes = codes;
  }

  // params[0]: 是否先清空, params[1]: 清空所需的最少条数, params[2]: code 上限
  protected final Boolean runInBackground(String[] params)
  {
    SqlStore store = new SqlStore(this.context);
    try
    {
      // Example: with params {"1","10","5"}, a list of 12 items clears everything first, while a
      // list of 8 does not.
      if (params[0].equals("1") && this.list.size() >= Integer.parseInt(params[1]))
        store.delete(null);
      store.insertAll(this.list);
      if (this.codes.length() > 0)
      {
        // The codes are joined with commas into an IN clause; for example [3,7] gives "code in
        // (3,7)".
        store.delete("code in (" + this.codes.join(",") + ")");
        store.purge("code in (" + this.codes.join(",") + ")");
      }
      // A non-numeric params[2] throws NumberFormatException, which the catch below turns into
      // false.
      store.delete("code < " + Integer.valueOf(params[2]));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  protected final void onTaskResult(Boolean result)
  {
    super.onTaskResult(result);
    if (result)
      Logger.info("数据插入成功！");
    else
      Logger.error("数据插入异常~");
  }
}
