package tasks;

/** Stand-in for the Tasks API's OnFailureListener. */
public interface FailureListener {
    void onFailure(Exception e);
}
