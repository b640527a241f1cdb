package com.dalviro.utils;

import android.content.Context;
import android.content.Intent;

import com.dalviro.database.DbSynchService;

import java.util.Arrays;

/**
 * Starts the background sync for single tables.
 */
public class ServiceUtility {

    private static ServiceUtility instance;

    public static synchronized ServiceUtility getInstance() {
        if (instance == null) {
            instance = new ServiceUtility();
        }
        return instance;
    }

    /**
     * Pushes the local changes of one table to the server (a write pass of DbSynchService).
     *
     * @throws UnsupportedOperationException when the table is not one the write pass sends
     */
    public void startWriteTableService(Context context, String table) {
        if (!Arrays.asList(DbSynchService.TABLES_WRITE).contains(table)) {
            throw new UnsupportedOperationException("no write sync for table " + table);
        }
        Intent intent = new Intent(context, DbSynchService.class);
        intent.putExtra(DbSynchService.KEY_IS_WRITABLE_OP, true);
        intent.putExtra(DbSynchService.KEY_TABLE_NAME, new String[]{table});
        context.startService(intent);
    }
}
