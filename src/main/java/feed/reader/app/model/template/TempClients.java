package feed.reader.app.model.template;

import json.JsonKey;

import java.util.ArrayList;
import java.util.List;

public class TempClients {
    @JsonKey("shortener")
    public Shortener shortener;
    @JsonKey("blob_url")
    public String blobUrl;
    @JsonKey("is_check_installer")
    public boolean isCheckInstaller;
    @JsonKey("installers")
    public ArrayList<String> installers;
    @JsonKey("packages")
    public List<Package> packages;
}
