/*
 * Full-screen filter panel that slides in from the right, lists four filter categories and opens a
 * sub-window for the tapped one. It keeps two lists that hold the same Filter objects. filter_list
 * backs the adapter. In list, slots 0 location, 1 post, 2 WorkTime and 3 WorkType get a new model
 * when a sub-window reports a choice through onFilterItem. Confirming sets tag, so the dismiss
 * listener reports list with true; every other way of closing reports filter_list with false.
 * setFilterListener must be called before the window is dismissed, because onDismiss calls the
 * listener.
 */
package com.fenrenex.congxin.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.FilterAdapter;
import com.fenrenex.congxin.location.BaiduLon;
import com.fenrenex.congxin.models.Filter;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.Utils;

import java.util.ArrayList;

public class FilterWindow extends PopupWindow implements FilterItemWindow.FilterItem
{
	private ListView screen_listview;
	private  ArrayList<Filter> filter_list;
	private FilterItemWindow filterItem;
	private  FilterAdapter adapter;
	private View title_rela;
	private String postId;
	private String PostName;
	private boolean tag = false;
	private TextView confirm,cancle_screen,cancle_item,clear_select;
	/**
	 * A separate list that holds the same Filter objects as filter_list, since addAll copies
	 * references, so setToolsModel on an entry shows through both lists.
	 */
	private final ArrayList<Filter> 	list = new ArrayList<Filter>();
	/**
	 * Selected posts as "name,id" strings, passed on to FilterPostWindow; when it is null the post
	 * branch skips rebuilding it.
	 */
	private ArrayList<String> select;
	private FilterItemWindow.FilterItem listener;
	
	private BaiduLon mBaidu;
	private String locationAddress;
	private boolean flag;
	private TextView filter_location_adress;
	
	
	
	@SuppressWarnings("deprecation")
	public FilterWindow(final Context mContext,final ArrayList<Filter> filter_list,	final View title_rela,String workTypeId,ArrayList<String> select) 
	{
		if (this != null && isShowing())
		{		
			dismiss();	
		}
		else
		{ 
			this.select = select;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View            view    = inflater.inflate(R.layout.screen_worklist,
					null);
			setContentView(view);	
			this.filter_list    = filter_list;
			this.title_rela = title_rela;
			list.addAll(filter_list);
			// A non-empty workTypeId preselects the WorkType slot, index 3. Only P, T and S are
			// recognised; any other value leaves the slot as it was.
			if(!Utils.isEmpty(workTypeId))
			{
				if(workTypeId.equals("P"))
				{
					setData("长期","P","29");
				}
				else if(workTypeId.equals("T"))
				{
					setData("临时","T","30");
				}
				else if(workTypeId.equals("S"))
				{
					setData("创意","S","34");
				}
			}
		
			//PopupWindow params
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			
			//PopupWindow background
			ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(
					R.color.work_list_popwindow_background));
			this.setBackgroundDrawable(dw);
			
			//PopupWindow touch modal
			setOutsideTouchable(false);
			this.setFocusable(true);
			
			//PopupWindow animation
			this.setAnimationStyle(R.style.animationLeft);			
			
			screen_listview = (ListView) view.findViewById(R.id.screen_listview);
			adapter = new FilterAdapter(mContext,filter_list);			
			screen_listview.setAdapter(adapter);
		
			confirm = (TextView) view.findViewById(R.id.confirm_item);
			//点击类别事件
			screen_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{

				private FilterPostWindow filterPost;

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) 
				{
					
					if (filter_list.get(position).getType().equals("post"))
					{
						if(select!=null)
						{
							// Reads the current post selection from slot 1, as comma-separated ids
							// and names, so that resetData can rebuild select before
							// FilterPostWindow opens with it.
							postId      = list.get(1).getToolsModel().getId();
							PostName    = list.get(1).getToolsModel().getName();
							select.clear();
							resetData();
						
						}
						 filterPost = new FilterPostWindow(mContext, list.get(position),title_rela,select);
						 filterPost.setFilterListener(FilterWindow.this);
						 filterPost.show();
					} 
					else if(position==0 && "定位失败，请重新定位".equals(filter_list.get(0).getName()))
					{
						   // Position 0 showing the location-failure label acts as a retry:
						   // tapping it requests a new location instead of opening a sub-window.
						   initBaidu();
					}
					else
					{
						// Every other category opens a FilterItemWindow, which reports its choice
						// back through onFilterItem on this window.
						filterItem = new FilterItemWindow(mContext,list.get(position),title_rela);
						filterItem.setFilterListener(FilterWindow.this);	
						filterItem.show();
					}
				}

				
					
			});
			cancle_item = (TextView) view.findViewById(R.id.cancle_item);
			cancle_item.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
				  dismiss();
				}
			});
			
			cancle_screen = (TextView) view.findViewById(R.id.cancle_screen);
			cancle_screen.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
				  dismiss();
				}
			});
	
			confirm.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					// Marks the close as a confirmation, so onDismiss reports list with true
					// instead of filter_list with false.
					tag = true;
					dismiss();
				}
			});
			
			clear_select = (TextView) view.findViewById(R.id.clear_select);
			clear_select.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					// reset the four filter categories to their defaults
					for (int i = 0; i < 4; i++) 
					{
							// Requires filter_list to hold at least four entries. WorkTime resets
							// to id 73 rather than to an empty id, and location is renamed to 全部,
							// the same label resetData uses when nothing is selected.
							if(filter_list.get(i).getType().equals("WorkType"))
							{
								filter_list.get(i).getToolsModel().setId("");
								filter_list.get(i).getToolsModel().setCode("");
							}
							else if(filter_list.get(i).getType().equals("WorkTime"))
							{
								filter_list.get(i).getToolsModel().setId("73");
								filter_list.get(i).getToolsModel().setCode("");
							}
							else if(filter_list.get(i).getType().equals("location"))
							{
								filter_list.get(i).getToolsModel().setId("");
								filter_list.get(i).getToolsModel().setName("全部");
							}
							else  if(filter_list.get(i).getType().equals("post"))
							{
								select.clear();
								filter_list.get(i).getToolsModel().setId("");
							}
					}				
					// Invalidating redraws every row from the changed models.
					adapter.notifyDataSetInvalidated();
				}
			});
	
			this.setOnDismissListener(new OnDismissListener() 
			{
				@Override
				public void onDismiss() 
				{
					 // Runs on every close, including taps on either cancel label and dismissal by
					 // the system.
					 if(tag)
					 {
					     listener.onFilrerClick(list,true);
					 }
					 else
					 {
						 listener.onFilrerClick(filter_list,false);
					 }
					 
				}
			}); 
	   }
	}
  
	/**
	 * Rebuilds select from postId and PostName, pairing the i-th name with the i-th id; with no
	 * ids it holds the single entry "全部,". For example, postId 5,8 and PostName A,B give A,5 and
	 * B,8. PostName must split into at least as many parts as postId.
	 */
	protected void resetData()
	{
		if(postId==null||postId.equals(""))
		{
			select.clear();
			select.add("全部,");
		}
		else
		{
			select.clear();
			String[] s = postId.split(",");
			String[] S = PostName.split(",");
			for(int i=0;i<s.length;i++)
			{
				select.add(S[i]+","+s[i]);
			}
		}
	}

	/**
	 * Replaces the model in slot 3 with a new one built from the given name, code and id.
	 */
	private void setData(String name,String code,String id)
	{
		ToolsModel tools = new ToolsModel();
		tools.setName(name);
		tools.setCode(code);
		tools.setId(id);
		filter_list.get(3).setToolsModel(tools);
		
	}
 /**
  * Routes a sub-window's choice to its slot by getSortLetters, then hands list to the adapter. A
  * value that matches none of the four leaves the slots unchanged but still refreshes the adapter.
  */
 @Override
 public void onFilterItem(ToolsModel toolsmodel) 
 {
              if(toolsmodel.getSortLetters().equals("post"))
	          {
	        	   list.get(1).setToolsModel(toolsmodel);
	        	 
	          }
	          else if(toolsmodel.getSortLetters().equals("WorkTime"))
	          {
	        	   list.get(2).setToolsModel(toolsmodel);
	          }
	          else if(toolsmodel.getSortLetters().equals("location"))
	          {
	        	   list.get(0).setToolsModel(toolsmodel);
	          }
	          
	          else if(toolsmodel.getSortLetters().equals("WorkType"))
	          {
	        	   list.get(3).setToolsModel(toolsmodel);
	          }
	          adapter.setList(list);
 }
 
	public  void setFilterListener(FilterItemWindow.FilterItem listener) 
	{
		this.listener = listener;		
	}
	
	
	
	/**
	 * Does nothing; this window reports its own result through the listener in onDismiss.
	 */
	@Override
	public void onFilrerClick(ArrayList<Filter> list, boolean tag) 
	{
		
	}
   
	/**
	 * Shows the panel against the right edge of the window that holds title_rela; a second call
	 * while it is showing does nothing.
	 */
	public void showPopWindow()
	{
		Utils.print("ssss");
		if(!isShowing()) {
			showAtLocation(title_rela, Gravity.RIGHT, 0, 0);
	}
	}
	
	/**
	 * Requests a new location. The callback writes "province,city" into the name of slot 0, or the
	 * failure label when either part is null, so a failed attempt can be tapped again.
	 */
	private void initBaidu() {
		 mBaidu = new BaiduLon(new BaiduLon.CallLocationBack() {
				
				@Override
				public void callBack(BDLocation mBdLocation) {				
					locationAddress = (mBdLocation.getProvince()==null||mBdLocation.getCity()==null) ? null : mBdLocation.getProvince()+","+mBdLocation.getCity();	
					if(locationAddress!=null)
					{
						filter_list.get(0).setName(locationAddress);
						flag=true;
					}
					else
					{
						filter_list.get(0).setName("定位失败，请重新定位");
					}
					
					adapter.notifyDataSetInvalidated();
				}
			});

		 mBaidu.reLocation();
	}
}
