// Stand-in for android.arch.lifecycle:viewmodel 1.1.1, which no registry serves here; support 28 calls only these members.
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
