package unnamed;

/**
 * Reply to "delete read messages" from DeleteReadMessagesScreen; DoneMessageTask does the work.
 */
class ReportCallback extends DoneMessageTask {

    ReportCallback(DeleteReadMessagesScreen owner, String request) {
        super(owner, request);
    }
}
