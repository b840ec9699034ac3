/*
 * Empty FileProvider subclass, so shared-file content URIs use the inherited behavior unchanged.
 */
package net.lanritor.android.provider;

import androidx.core.content.FileProvider;

public class LikeTimeProvider extends FileProvider {
}
