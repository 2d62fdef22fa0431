// Stand-in for Android-GoogleDirectionLibrary's DirectionCallback (com.akexorcist.googledirection).
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback {
    void onDirectionSuccess(Direction direction);

    void onDirectionFailure(Throwable t);
}
