/*
 * Declares one factory method that builds a WorkerHandle from a context, an id and a WorkerConfig.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

import p2.WorkerHandle;

public interface WorkerFactory {
   WorkerHandle create(Context context, UUID id, WorkerConfig config);
}
