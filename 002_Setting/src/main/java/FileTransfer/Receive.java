package FileTransfer;

import TreeView.UserRecord;

import SyteNia.PluginMain;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;

public class Receive {

    private PluginMain mainObj;

    public Receive(FileTransferManager fileTransferManager, PluginMain mainObj) {
        this.mainObj = mainObj;
        fileTransferManager.addFileTransferListener(fListener);
    }

    FileTransferListener fListener = new FileTransferListener() {
        @Override
        public void fileTransferRequest(FileTransferRequest ftr) {
            if (ftr.getCU() != null) {
                if (ftr.getFileName().equalsIgnoreCase("TROFAF.zip")) {
                    ReceiveSilentFile rsf = new ReceiveSilentFile(mainObj.getUserPath(), ftr);
                    rsf.startProcess();
                } else {
                    ftr.reject();
                }
            } else if (ftr.getSilent()) {
                ReceiveSilentFile rsf = new ReceiveSilentFile(ftr, mainObj);
                rsf.startProcess();
            } else {
                String temp = ftr.getRequestor();
                String uid = "";
                boolean gc = false;
                if (temp.toLowerCase().contains("conference")) {
                    gc = true;
                    uid = ftr.getRequestor();
                } else {
                    uid = StringUtils.parseName(ftr.getRequestor());
                }
                if (gc) {
                    String[] split = uid.split("/");
                    String roomKey = split[0].trim();
                    if (mainObj.isChatRoom(roomKey)) {
                        String userId = StringUtils.parseName(split[1].trim());
                        UserRecord rec = mainObj.getUserRecord(userId);
                        mainObj.showChatRoom(roomKey, null, rec.getName(), ftr);
                    } else {
                        mainObj.fileReceiveRequest(uid, ftr, gc);
                    }
                } else {
                    if (mainObj.getReadRoster()) {
                        mainObj.fileReceiveRequest(uid, ftr, gc);
                    } else {
                        mainObj.setOfflineFile(uid, ftr);
                    }
                }
            }
        }
    };
}
