package unnamed;

/**
 * Reply to "delete read messages" from ReportScreen; DoneMessageTask does the work.
 */
class DeleteReadMessagesTask extends DoneMessageTask {

    DeleteReadMessagesTask(ReportScreen owner, String request) {
        super(owner, request);
    }
}
