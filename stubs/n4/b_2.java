// Stand-in for Play's InstallStateUpdatedListener (n4.b_2).
package n4;

import com.google.android.play.core.install.InstallState;

public interface b_2 {
    void a(InstallState state);
}
