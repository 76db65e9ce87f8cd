package app.update;

public interface UpdateResultListener {
    /**
     * Receives the result object; read the flag through hasUpdate.
     */
    public void onUpdateResult(UpdateResult result);
}
