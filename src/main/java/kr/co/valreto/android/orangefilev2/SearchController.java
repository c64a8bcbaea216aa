/*
 * Runs a file search across several servers. startSearch shows a spinner, resets the type filter
 * and the target list, and sends an HTTP channel request, whose reply is handled by
 * ServerListHandler. search then sends one "MOBI/find" request over a socket client to each entry
 * in searchTargets, and every reply goes to resultHandler. That handler counts replies in the
 * static completedCount, adds the items from parseResults to resultAdapter, and closes the dialog
 * once the count reaches the number of targets.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import com.loopj.android.http.RequestParams;
import kr.co.valreto.android.orangefilev2.common.FileBoxState;
import kr.co.valreto.android.orangefilev2.common.FileFilter;
import kr.co.valreto.android.orangefilev2.common.HttpClient;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.AsyncSocketClient;
import kr.co.valreto.android.orangefilev2.common.ValueHolder;
import kr.co.valreto.android.orangefilev2.download.FileSearchAdapter;
import kr.co.valreto.android.orangefilev2.download2.FileItem;

public class SearchController {
	//MainActivity의 파라미터 main
	MainActivity mainActivity = null;
	//검색결과를 표시할 Progress창
	ProgressDialog progressDialog = null;
	//APP
	private OrangeFileApp app = null;
	//필터상태(전체, 동영상, 음악...)를 저장하는 객체 선언
	FileBoxState fileTypeFilter = null;
	//스킵파일을 판별하는 객체 선언 
	private FileFilter pathFilter = null;
	//메인 페이지 컨트롤러
	MainPageController mainPage = null;
	//검색창 표시
	EditText searchInput = null;
	//검색창 입력값 삭제
	private ImageView closeButton = null;
	//검색창 검색 버튼 생성
	private Button searchButton = null;
	
	/**
	 * The servers to query. startSearch clears this list; search and SearchHandler read its size
	 * to know how many replies to wait for.
	 */
	ArrayList<ValueHolder> searchTargets = new ArrayList<ValueHolder>();
	long timestamp;
	/**
	 * Static so that SearchHandler can count replies. Only search resets it, and every
	 * SearchController instance shares it.
	 */
	public static int completedCount;
	
	LinearLayout noResultView = null; 
	/**
	 * All socket clients share this one handler, and each message it receives counts as one
	 * finished target, whatever its type.
	 */
	final Handler resultHandler = new SearchHandler(this);
	
	// 컨트롤러 생성
	public SearchController(Activity main, MainPageController mainPage) {
		// The activity must be a MainActivity, or this cast throws ClassCastException.
		this.mainActivity = (MainActivity)main;
		this.app = ((OrangeFileApp) mainActivity.getApplication());
		this.mainPage = mainPage;
        
		this.pathFilter = new FileFilter();
        this.resultAdapter = new FileSearchAdapter(mainActivity);
        
        //listView 객체 바인딩  
        this.resultList = (ListView)mainActivity.findViewById(R.id.sb_list);
        this.resultList.setAdapter(resultAdapter);		    
		
	    noResultView = (LinearLayout)mainActivity.findViewById(R.id.search_none);
	    
		searchInput = (EditText)mainActivity.findViewById(R.id.txt_search);
		
		searchButton = (Button)mainActivity.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new SearchClickListener(this));
		
		closeButton = (ImageView)mainActivity.findViewById(R.id.btn_sb_close);
		closeButton.setOnClickListener(new ResetSearchListener(this));
		        
        // Created once and reused by every search; startSearch shows it and the handlers dismiss
        // it.
        progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);		
        progressDialog.setMessage("잠시만 기다려주세요...");
        
        resultList.setOnItemClickListener(new ListItemClickListener(this));
	}
    
	/**
	 * Field initialisers run before the constructor body wherever they are placed, so this handler
	 * already exists when the constructor runs.
	 */
	Handler completeHandler = new CompleteHandler(this);
    FileSearchAdapter resultAdapter;
    private ListView resultList;
	
    //이 메소드는 검색자원(서버)을 가져오는 메소드이다. 
    //검색하고자 하는 유효하는 서버주소를 받아서( app2.org ) 이걸 이용해서 검색주소를 찾는다. 
    public void requestChannels() {
    	RequestParams params = new RequestParams();	
    	params.put("action", "channel");
		params.put("user", app.userId);
		
    	// The call is asynchronous; the request carries action=channel and the user id.
    	HttpClient.request("/mobile/app/app2.org",	params, new ServerListHandler(this));
    }    

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm;
        // Does nothing for a null activity or a missing input manager. The content root's window
        // token is used, so the keyboard hides whichever view has focus.
        if (activity != null) {
            imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.findViewById(android.R.id.content).getWindowToken(), 0);
            }
        }
    }

    /**
     * Uses a substring match: a key is excluded if any entry of app.excludedPaths appears anywhere
     * in it. For example, "D:\movies\a.avi" matches the entry "movies". An empty list gives false.
     */
    public boolean isExcluded(String key)
    {
		boolean isExisted = false;
		
		if(app.excludedPaths.size() > 0) {
			for(int h = 0; h < app.excludedPaths.size(); h++) {
				if(key.indexOf(app.excludedPaths.get(h)) >= 0) {
					isExisted = true;
					break;	
				}
			}		
		}
		
		return isExisted;
    }

	//검색 응답을 파싱하여 파일 목록을 만든다.
    public ArrayList<FileItem> parseResults(String response)
    {
    	ArrayList<FileItem> items = new ArrayList<FileItem>();
    	
		// The response has the form "root^...>entry>entry". The text before the first '^' becomes
		// every item's serverName. Without a '^', indexOf returns -1 and substring throws.
		int index = response.indexOf("^");
		String root = response.substring(0, index);
		String reply = response.substring(index+1);
		
		index = reply.indexOf(">");
		
		if(index >= 0) {
			// Everything after the first '>' of the remainder is split on '>'. split drops
			// trailing empty strings, and empty entries in the middle are skipped below.
			String[] entries = reply.substring(index + 1).split("\\>");
			
			if(entries.length > 0) {
				String oldFolder = "";	
				
				for(int i = 0; i < entries.length; i++) {											
					if(entries[i].equals("")) 
						continue;
					
					String[] fields = entries[i].split("\\|");
					
					// Entries with fewer than five '|' fields are ignored. The fields are the full
					// path, date, owner, numeric type and size, and parseInt throws if the type is
					// not numeric.
					if(fields.length >= 5) {
						FileItem fileItem = new FileItem();
						// For "dir\sub\a.mp3", the last backslash is at index 7, which gives the
						// path "dir\sub" and the name "a.mp3".
						int separator = fields[0].lastIndexOf("\\");
						
						fileItem.serverName = root;						
						// A file at the root has no backslash and an empty folder.
						fileItem.path = fields[0].substring(0, Math.max(separator, 0));
						fileItem.name = fields[0].substring(separator + 1);						
						fileItem.date = fields[1];
						fileItem.owner = fields[2];
						fileItem.fileType = Integer.parseInt(fields[3]);
						fileItem.size = fields[4];
						fileItem.isFile = true;						
						
						// An entry is dropped only when both tests hold: its type fails the
						// current filter and the path filter marks it as skipped.
						if(fileTypeFilter.matches(fileItem.fileType) == false &&
								pathFilter.isSkipped(app.skipNames, app.hiddenNames, fields[0]) == true) {
							continue;
						}							
						
						// A folder row goes in before each run of files that share a path. It
						// copies the file's date, owner, type and size, with the path as its name
						// and isFile false. Only the previous path is remembered, so paths A, A,
						// B, A produce header rows A, B, A.
						if(oldFolder.equals(fileItem.path) == false) {
							FileItem folderItem = new FileItem();
							folderItem.serverName = fileItem.serverName;
							folderItem.path = fileItem.path;
							folderItem.name = fileItem.path;							
							folderItem.date = fileItem.date;
							folderItem.owner = fileItem.owner;
							folderItem.fileType = fileItem.fileType;
							folderItem.size = fileItem.size;
							folderItem.isFile = false;
							
							items.add(folderItem);
							
							oldFolder = fileItem.path;
							
							Logger.log("Old Folder : " + oldFolder);
						}												
						
						items.add(fileItem);						
					}					
				}
			}
		}
		
		return items;
    }  
    
    /**
     * search and parseResults both read fileTypeFilter, which is only created here, so startSearch
     * must run before them.
     */
    public void startSearch() {
    	progressDialog.show();
    	
    	//검색전 필터상태를 클리어
    	fileTypeFilter = new FileBoxState();
    	searchTargets.clear();
		
		// The channel request is asynchronous, so the result list below is cleared at once, before
		// any reply arrives.
		requestChannels();	//서버확인.. 누구를 검색해야하는지 확인
    	
    	//검색결과 화면에 표시되지 않게 함 
    	noResultView.setVisibility(View.GONE);
    	resultAdapter.clear();
    	resultAdapter.notifyDataSetChanged();
	}
        
    // 각 서버에 검색 요청을 보낸다.
    public void search(String keyword) {
    	// Reset before any request goes out, because SearchHandler compares it with
    	// searchTargets.size() to decide when to dismiss the dialog.
    	completedCount = 0;
    	resultAdapter.clear();
    	resultAdapter.notifyDataSetChanged();
    	
    	// The type code comes first, then the keyword and the user id, all separated by '|'. For
    	// keyword "abc" and user "u1", the request ends with "|abc|u1".
    	String request = "MOBI/find " + fileTypeFilter.getTypeCode() + "|" + keyword + "|" + app.userId;
    	
    	AsyncSocketClient client;
    	ValueHolder target;
    	
    	for(int i = 0; i < searchTargets.size(); i++) {
    		target = searchTargets.get(i);
    		// serverPort must parse as an int, or parseInt throws and the remaining targets get no
    		// request. The server name becomes the client's prefix.
    		client = new AsyncSocketClient(target.serverIp, Integer.parseInt(target.serverPort));
    		// Every client reports to the same handler, so the replies from all servers build up
    		// in one adapter.
    		client.setHandler(resultHandler);
    		client.prefix = target.server;
    		client.connect(request);
    	}
	}
    
}
