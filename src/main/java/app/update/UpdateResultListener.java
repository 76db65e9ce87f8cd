package app.update;

public interface UpdateResultListener {
    /**
     * Receives the result object; read the flag through getEnabled.
     */
    public void onFlagChanged(UpdateResult result);
}
