// Stand-in for Firebase instance id (com.google.firebase.iid.FirebaseInstanceId), which needs
// Google Play services and Firebase servers. getInstanceId() completes with an id made once on
// this device (a random UUID) and kept in a file under java.io.tmpdir (the app's cache folder on
// Android); if the file can't be written, the id is kept for the life of the process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            token = readOrMakeId(new File(System.getProperty("java.io.tmpdir"), "firebase-instance-id"));
        }
        final String id = token;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return id;
            }
        });
    }

    private static String readOrMakeId(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String kept = reader.readLine();
            if (kept != null && !kept.trim().isEmpty()) {
                return kept.trim();
            }
        } catch (IOException e) {
            // Not made yet.
        }
        String id = UUID.randomUUID().toString();
        try (Writer writer = new FileWriter(file)) {
            writer.write(id);
        } catch (IOException e) {
            // Kept in memory only.
        }
        return id;
    }
}
