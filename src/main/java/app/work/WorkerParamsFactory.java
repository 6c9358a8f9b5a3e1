/*
 * Declares one factory method that builds a WorkerHandle from a context, an id and an
 * androidx.work.b_2 value.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

import p2.WorkerHandle;

public interface WorkerParamsFactory {
   WorkerHandle create(Context context, UUID id, androidx.work.b_2 params);
}
