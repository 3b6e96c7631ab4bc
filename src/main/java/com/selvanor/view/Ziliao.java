/*
 * Binds a profile screen's views to a Member and switches five sections between a locked display
 * state and an edit state: base info, details, partner standards, the userinfo text and the intro
 * text. Tapping a field or its icon opens a picker dialog that is handed the shared request map.
 * Save presses, or save(), send that map to server endpoints through DemoAsynTask and update the
 * Member when the result code is 1. Per-section edit state lives in isPress under keys 0 to 4. The
 * first edit press of a section posts a delayed message to mhandle, which collects that section's
 * icons and attaches its click listeners.
 */
package com.selvanor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.frame.MobileRZActivity;
import com.quavovio.frame.R;
import com.quavovio.frame.RenZhengActivity;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.bin.Time;
import com.selvanor.ui.AgeDialog;
import com.selvanor.ui.CityDialog;
import com.selvanor.ui.DateDialog;
import com.selvanor.ui.FragmentPage4;
import com.selvanor.ui.ModelDialog;
import com.selvanor.ui.RenZhengDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.wheel.CityWheel;
import com.selvanor.wheel.ScreenInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ziliao implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ImageButton btn_mobile,btn_idcard,btn_xueli;
	private TextView txt_mobile,txt_idcard,txt_xueli,txt_hunyin;
	private TextView bianji_limit, intro_limit;
	private Context context;
	private View view, viewArea;
	private ModelDialog dialog;
	private RzListener rzListener = new RzListener();
	private Member person;
	/**
	 * Shared request parameters for every save call. The constructor seeds it with the device
	 * token, and the save paths and the picker dialogs all receive this same instance, so keys put
	 * in earlier stay in later requests.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private EditText ed_style, ed_body, ed_major, ed_work, ed_height,
			ed_language, ed_original, ed_belief, ed_email, ed_phone,
			ed_animal, ed_constel, ed_smoke, ed_wine, ed_salary, ed_house;
	private SaveListener saveListener = new SaveListener();
	private Button btn_more;
	private LinearLayout layout;
	private RelativeLayout relative;
	/**
	 * Number of isPress keys (0 to 4). save() also uses num - 1 to bound its scan over keys 0 to
	 * 3.
	 */
	private static final int num = 5;
	/**
	 * Character limit applied by introWatcher to text_intro, the field saved under "userinfo".
	 */
	private static final int numlimit = 140;
	/**
	 * Character limit applied by bianjiWatcher to text_bianji, the field saved under "intro".
	 */
	private static final int numIntro = 30;
	private CityWheel wheelCity;
	private CheckBox box_music, box_sport, box_trall, box_read, box_movie,
			box_food;
	private ScreenInfo screenInfo;
	private EditText b_birth, b_address, b_marriage;
	private EditText st_age, st_hieght, st_salary, st_resident, st_marriage;
	private AgeDialog agedialog;
	private EditText st_master, st_house, st_body;
	private TextView intro;
	private EditText b_master;

	// 编辑 自我介绍控件
	private EditText text_bianji, text_intro;
	private EditText b_job;

	/**
	 * 0 wires the save buttons, the verification buttons and the text watchers; any other value
	 * hides the five save buttons and only sets hints.
	 */
	private int flag;
	private FragmentPage4 fragmentPage;
	private Handler mainHandle;
	/**
	 * Field groups per section, toggled together by setListen/pack. edt_detail gets six more
	 * entries, and edt_stand all its entries, only when mhandle message 3 runs with a non-null
	 * person.
	 */
	private List<EditText> edt_base = new ArrayList<EditText>();
	private List<EditText> edt_detail = new ArrayList<EditText>();
	private List<EditText> edt_stand = new ArrayList<EditText>();
	private List<ImageView> img_base = new ArrayList<ImageView>();
	private List<ImageView> img_detail = new ArrayList<ImageView>();
	private List<CheckBox> box_detail = new ArrayList<CheckBox>();
	private List<ImageView> img_stand = new ArrayList<ImageView>();

	/**
	 * Edit state per section: 0 base, 1 detail, 2 standard, 3 userinfo text, 4 intro text. True
	 * means the section is in edit mode and its next save press will send the data.
	 */
	@SuppressLint("UseSparseArrays")
	public Map<Integer, Boolean> isPress = new HashMap<Integer, Boolean>();
	private Button mbtn_bj, mbtn_it, mbtn_base, mbtn_zl, mbtn_st;
	private String[] mobile, idCard, xueli, hunyin;
	
	/**
	 * Each flag becomes true after the first edit press of its section, so the handler message
	 * that collects icons and attaches listeners is posted only once.
	 */
	private boolean is_base, is_ziliao, is_stander;
	/**
	 * Interest labels currently selected. Filled from the member's '#'-separated string, changed
	 * by the checkbox listener, and joined back with '#' by tranString when saving.
	 */
	private List<String> interests = new ArrayList<String>();

	/**
	 * Seeds every isPress key with false, because the save and status code unboxes isPress.get(i)
	 * directly and a missing key would throw a NullPointerException.
	 */
	public Ziliao() {
		for (int i = 0; i < num; i++) {
			isPress.put(i, false);
		}
		// Every request built from map carries this device token.
		this.map.put("token", SelvanorApplication.getInstance().getDevice_ID());
	}

	/**
	 * Loads the four status label arrays that setRZvalue indexes by the member's status values.
	 * The no-argument path leaves them null.
	 */
	public Ziliao(Context context, View view, Member person, int flag) {
		this();
		this.context = context;
		this.view = view;
		this.person = person;
		this.flag = flag;
		mobile = context.getResources().getStringArray(R.array.activity_mobile);
		idCard = context.getResources().getStringArray(R.array.activity_idcard);
		xueli = context.getResources().getStringArray(R.array.activity_xueli);
		hunyin = context.getResources().getStringArray(R.array.activity_hunyin);
	}

	/**
	 * Looks up the views in the inflated layout, fills them from person, and locks the base
	 * section's fields. The more-detail and standard fields are only found later, by mhandle
	 * message 3 posted at the end of this method.
	 */
	public void initView() {
		btn_mobile = (ImageButton) view.findViewById(R.id.is_mobile);
		btn_idcard = (ImageButton) view.findViewById(R.id.is_idcard);
		btn_xueli = (ImageButton) view.findViewById(R.id.is_xueli);
		btn_more = (Button) view.findViewById(R.id.detail_more);
		btn_mobile = (ImageButton) view.findViewById(R.id.is_mobile);
		txt_mobile = (TextView) view.findViewById(R.id.mobile_txt);
		txt_idcard = (TextView) view.findViewById(R.id.idcard_txt);
		txt_xueli = (TextView) view.findViewById(R.id.xueli_txt);
		txt_hunyin = (TextView) view.findViewById(R.id.hunyin_txt);
		// Runs after the status buttons and labels are found, because setRZvalue writes into them.
		setRZvalue();
		text_bianji = (EditText) view.findViewById(R.id.edt_bianji);
		bianji_limit = (TextView) view.findViewById(R.id.bianji_limit);
		text_intro = (EditText) view.findViewById(R.id.edt_intro);
		intro_limit = (TextView) view.findViewById(R.id.intro_limit);

		// Only with flag 0 do the save and verification buttons get listeners and the text fields
		// get their length watchers.
		if (flag == 0) {
			btn_mobile.setOnClickListener(rzListener);
			btn_idcard.setOnClickListener(rzListener);
			btn_xueli.setOnClickListener(rzListener);

			mbtn_bj = (Button) view.findViewById(R.id.btn_bianji_save);
			mbtn_bj.setOnClickListener(saveListener);
			mbtn_it = (Button) view.findViewById(R.id.btn_intro_save);
			mbtn_it.setOnClickListener(saveListener);
			mbtn_base = (Button) view.findViewById(R.id.btn_base_save);
			mbtn_base.setOnClickListener(saveListener);

			mbtn_zl = (Button) view.findViewById(R.id.btn_ziliao_save);
			mbtn_zl.setOnClickListener(saveListener);
			mbtn_st = (Button) view.findViewById(R.id.btn_stander_save);
			mbtn_st.setOnClickListener(saveListener);

			text_intro.addTextChangedListener(introWatcher);
			text_bianji.addTextChangedListener(bianjiWatcher);

		} else {
			text_bianji.setHint("TA不擅长编写签名");
			text_intro.setHint("TA不擅长自我介绍");
			Button bianji = (Button) view.findViewById(R.id.btn_bianji_save);
			Button intro = (Button) view.findViewById(R.id.btn_intro_save);
			Button base = (Button) view.findViewById(R.id.btn_base_save);
			Button ziliao = (Button) view.findViewById(R.id.btn_ziliao_save);
			Button stander = (Button) view.findViewById(R.id.btn_stander_save);
			bianji.setVisibility(View.GONE);
			intro.setVisibility(View.GONE);
			base.setVisibility(View.GONE);
			ziliao.setVisibility(View.GONE);
			stander.setVisibility(View.GONE);
		}
		b_birth = (EditText) view.findViewById(R.id.base_birth);
		b_master = (EditText) view.findViewById(R.id.base_master);
		b_job = (EditText) view.findViewById(R.id.base_job);
		b_address = (EditText) view.findViewById(R.id.base_address);
		b_marriage = (EditText) view.findViewById(R.id.base_marriage);

		edt_base.add(b_birth);
		edt_base.add(b_address);
		edt_base.add(b_master);
		edt_base.add(b_job);
		edt_base.add(b_marriage);
		setListen(edt_base, 1);

		ed_style = (EditText) view.findViewById(R.id.detail_style);
		ed_body = (EditText) view.findViewById(R.id.detail_body);
		ed_major = (EditText) view.findViewById(R.id.detail_major);
		ed_work = (EditText) view.findViewById(R.id.detail_work);
		ed_height = (EditText) view.findViewById(R.id.detail_height);
		ed_language = (EditText) view.findViewById(R.id.detail_language);
		ed_original = (EditText) view.findViewById(R.id.detail_original);
		ed_belief = (EditText) view.findViewById(R.id.detail_belief);
		// assignin reads every field from person, so it is skipped when no member was supplied.
		if (person != null) {
			assignin();
		}
		edt_detail.add(ed_style);
		edt_detail.add(ed_body);
		edt_detail.add(ed_major);
		edt_detail.add(ed_work);
		edt_detail.add(ed_height);
		edt_detail.add(ed_language);
		edt_detail.add(ed_original);
		edt_detail.add(ed_belief);

		layout = (LinearLayout) view.findViewById(R.id.ziliao_detail_more);
		// Expands the extra detail block once; the button hides itself and nothing collapses the
		// block again.
		btn_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.setVisibility(View.VISIBLE);
				btn_more.setVisibility(View.GONE);
			}
		});
		// Posts message 3 after 100 ms, so the extra detail, interest and standard views are
		// looked up and filled on a later pass of the main loop rather than inside initView.
		mhandle.sendEmptyMessageDelayed(3, 100);

	}

	/**
	 * Re-fills every section from person. It needs a non-null person, and it needs mhandle message
	 * 3 to have run first, because moreassignin and assigninstander use views that only that
	 * message finds.
	 */
	public void refresh() {
		assignin();
		moreassignin();
		assigninbox();
		assigninstander();
	}

	/**
	 * Copies the member's values into the base and first detail fields. The intro texts go through
	 * Html.fromHtml, so markup stored in those values is rendered rather than shown raw.
	 */
	public void assignin() {
		text_bianji.setText(Html.fromHtml(person.getIntro()));
		text_intro.setText(Html.fromHtml(person.getUserinfo()));
		b_birth.setText(person.getBirthday());
		b_master.setText(person.getEdulevel());
		b_job.setText(person.getJob());
		// Shows province, city and area joined without separators. For example, parts "A", "B" and
		// "C" display as "ABC".
		b_address.setText(new StringBuffer().append(person.getProvince()+person.getCity()+person.getArea()));
		b_marriage.setText(person.getMarriage());
		ed_style.setText(person.getCharacter());
		ed_body.setText(person.getChild());
		ed_major.setText(person.getSpecialty());
		ed_work.setText(person.getIndustry());
		// A height of 0 or less leaves the field as it was instead of showing "0cm"; 170 displays
		// as "170cm".
		if (person.getHeight()>0) {
			ed_height.setText(person.getHeight() + "cm");		
		}
		// An empty or null language leaves the field unchanged.
		if (person.getLanguage()!=null&&!person.getLanguage().equals("")) {
			ed_language.setText(person.getLanguage());	
		}
		ed_original.setText(person.getDeparture());
		ed_belief.setText(person.getReligion());
	}
	
	/**
	 * Fills the fields found by mhandle message 3. The field named ed_email shows the qq value,
	 * and the save paths send it back under "qq".
	 */
	public void moreassignin(){
		ed_animal.setText(person.getZodiac());
		ed_constel.setText(person.getConstellation());
		ed_smoke.setText(person.getSmoking());
		ed_wine.setText(person.getDrinking());
		ed_salary.setText(person.getWage());
		ed_house.setText(person.getHave_fc());
		ed_email.setText(person.getQq());
		ed_phone.setText(person.getMobile());
		
	}

	/**
	 * Checks each interest box whose label appears in interests. It never unchecks a box.
	 */
	public void assigninbox() {
		setValue(interests, box_music);
		setValue(interests, box_sport);
		setValue(interests, box_trall);
		setValue(interests, box_read);
		setValue(interests, box_movie);
		setValue(interests, box_food);
	}

	/**
	 * Formats ranges from the partner-standard values. For example, ages 20 and 30 become
	 * "20岁-30岁", and heights 160 and 180 become "160cm-180cm".
	 */
	public void assigninstander() {
		st_age.setText(person.getZo_min_age() + "岁" + "-"
				+ person.getZo_max_age() + "岁");
		st_hieght.setText(person.getZo_min_height() + "cm" + "-"
				+ person.getZo_max_height() + "cm");
		st_master.setText(person.getZo_edulevel());
		st_salary.setText(person.getZo_wage());
		st_resident.setText(person.getZo_province() + person.getZo_city());
		st_marriage.setText(person.getZo_marriage());
		st_house.setText(person.getZo_have_house());
		st_body.setText(person.getZo_have_child());
	}

	/**
	 * Deferred view setup on the main looper. Messages 1, 2 and 4 come from the first edit press
	 * of the detail, standard and base sections; message 3 comes from initView.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mhandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Collects the detail icons and shows them. On the first press, SaveListener's pack
			// ran while img_detail was still empty, so this showImg is what makes the icons
			// visible.
			case 1:
				img_detail.add((ImageView) view
						.findViewById(R.id.detail_style_img));
				img_detail.add((ImageView) view
						.findViewById(R.id.detail_body_img));
				img_detail.add((ImageView) view
						.findViewById(R.id.detail_height_img));
				img_detail.add((ImageView) view
						.findViewById(R.id.detail_original_img));
				img_detail.add((ImageView) view
						.findViewById(R.id.detail_belief_img));
				img_detail.add((ImageView) view
						.findViewById(R.id.detail_animal_img));
				img_detail.add((ImageView) view
						.findViewById(R.id.detail_constel_img));
				img_detail.add((ImageView) view
						.findViewById(R.id.detail_smoke_img));
				img_detail
						.add((ImageView) view.findViewById(R.id.detail_wine_img));
				img_detail.add((ImageView) view
						.findViewById(R.id.detail_salary_img));
				img_detail.add((ImageView) view
						.findViewById(R.id.detail_house_img));
				showImg(img_detail, 0);
				// Click listeners go on the fields as well as the icons, so either one opens the
				// same picker in onClick.
				for (EditText view : edt_detail) {
					view.setOnClickListener(Ziliao.this);
				}
				// Checkbox listeners are attached only here, after message 3 has already checked
				// the stored interests, so that initial fill does not add entries to interests a
				// second time.
				for (CheckBox box : box_detail) {
					box.setOnCheckedChangeListener(Ziliao.this);
				}
				for (ImageView img : img_detail) {
					img.setOnClickListener(Ziliao.this);
				}
				break;
			// Same pattern as message 1 for the standard section. edt_stand is empty if message 3
			// ran without a person, so no field listeners are attached then.
			case 2:
				img_stand.add((ImageView) view
						.findViewById(R.id.stand_age_img));
				img_stand.add((ImageView) view
						.findViewById(R.id.stand_height_img));
				img_stand.add((ImageView) view
						.findViewById(R.id.stand_diploma_img));
				img_stand.add((ImageView) view
						.findViewById(R.id.stand_salary_img));
				img_stand.add((ImageView) view
						.findViewById(R.id.stand_resident_img));
				img_stand.add((ImageView) view
						.findViewById(R.id.stand_marriage_img));
				img_stand.add((ImageView) view.findViewById(R.id.stand_house_img));
				img_stand.add((ImageView) view.findViewById(R.id.stand_body_img));
				showImg(img_stand, 0);
				for (EditText view : edt_stand) {
					view.setOnClickListener(Ziliao.this);
				}
				for (ImageView img : img_stand) {
					img.setOnClickListener(Ziliao.this);
				}
				break;
			// Finds and fills the extra detail fields, the interest boxes and the standard fields,
			// and does nothing when person is null.
			case 3:
				if (person != null) {
					ed_animal = (EditText) view.findViewById(R.id.detail_animal);
					ed_constel = (EditText) view
							.findViewById(R.id.detail_constel);
					ed_smoke = (EditText) view.findViewById(R.id.detail_smoke);
					ed_wine = (EditText) view.findViewById(R.id.detail_wine);
					ed_salary = (EditText) view.findViewById(R.id.detail_salary);
					ed_house = (EditText) view.findViewById(R.id.detail_house);
					ed_email = (EditText) view.findViewById(R.id.detail_email);
					ed_phone = (EditText) view.findViewById(R.id.detail_phone);
					// The phone field stays in the layout but is invisible unless flag is 0.
					if (flag == 0) {
						ed_phone.setVisibility(View.VISIBLE);
					} else {
						ed_phone.setVisibility(View.INVISIBLE);
					}
					moreassignin();
					edt_detail.add(ed_animal);
					edt_detail.add(ed_constel);
					edt_detail.add(ed_smoke);
					edt_detail.add(ed_wine);
					edt_detail.add(ed_salary);
					edt_detail.add(ed_house);
					// Locks the whole detail group, including the six fields just added.
					setListen(edt_detail, 1);
					// Clears interests first so that repeated runs do not accumulate old entries
					// before the split values are added.
					interests.clear();
					box_music = (CheckBox) view.findViewById(R.id.music_checkBox);
					box_sport = (CheckBox) view.findViewById(R.id.sport_checkBox);
					box_trall = (CheckBox) view.findViewById(R.id.trall_checkBox);
					box_read = (CheckBox) view.findViewById(R.id.read_checkBox);
					box_movie = (CheckBox) view.findViewById(R.id.movie_checkBox);
					box_food = (CheckBox) view.findViewById(R.id.food_checkBox);
					// Splits on '#', the same separator tranString uses when saving. For example,
					// "a#b" becomes ["a", "b"].
					String[] interestArray = person.getInterest().split("#");
					setInterests(interestArray);
					assigninbox();

					box_detail.add(box_music);
					box_detail.add(box_sport);
					box_detail.add(box_trall);
					box_detail.add(box_read);
					box_detail.add(box_movie);
					box_detail.add(box_food);

					st_age = (EditText) view.findViewById(R.id.stand_age);
					st_hieght = (EditText) view.findViewById(R.id.stand_height);
					st_master = (EditText) view.findViewById(R.id.stand_diploma);
					st_salary = (EditText) view.findViewById(R.id.stand_salary);
					st_resident = (EditText) view.findViewById(R.id.stand_resident);
					st_marriage = (EditText) view
							.findViewById(R.id.stand_marriage);
					st_house = (EditText) view.findViewById(R.id.stand_house);
					st_body = (EditText) view.findViewById(R.id.stand_body);

					assigninstander();

					edt_stand.add(st_age);
					edt_stand.add(st_hieght);
					edt_stand.add(st_master);
					edt_stand.add(st_salary);
					edt_stand.add(st_resident);
					edt_stand.add(st_marriage);
					edt_stand.add(st_house);
					edt_stand.add(st_body);

				}
				break;
			// Collects the base icons and attaches listeners. Like message 1, it shows the icons
			// itself because the first press's pack saw an empty list.
			case 4:
				img_base.add((ImageView) view.findViewById(R.id.base_birth_img));
				img_base.add((ImageView) view.findViewById(R.id.base_master_img));
				img_base.add((ImageView) view.findViewById(R.id.base_address_img));
				img_base.add((ImageView) view.findViewById(R.id.base_marriage_img));
				showImg(img_base, 0);
				for (EditText view : edt_base) {
					view.setOnClickListener(Ziliao.this);
				}
				for (ImageView img : img_base) {
					img.setOnClickListener(Ziliao.this);
				}
				break;
			}
		};
	};

	/**
	 * Handles taps on editable fields and their icons. It fades the tapped row, then opens the
	 * picker dialog for that field; the dialog is given the target view, screenInfo and the shared
	 * map.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		// Requires every clickable field and icon to sit directly inside a RelativeLayout; any
		// other parent makes this cast throw.
		relative = (RelativeLayout) v.getParent();
		Animation alpha = AnimationUtils.loadAnimation(context,
				R.anim.alpha_action);
		relative.startAnimation(alpha);
		switch (v.getId()) {
		case R.id.base_birth:
		case R.id.base_birth_img:
			// An empty birth field starts the date picker at today's date; otherwise it starts
			// from the text as parsed by CommonUtil.getTime.
			Time time;
			if (b_birth.getText().toString() == null
					|| b_birth.getText().toString().equals("")) {
				time = new Time();
				Calendar calendar = Calendar.getInstance();
				time.setYear(calendar.get(Calendar.YEAR));
				// Calendar.MONTH is zero-based, so in March this stores 2, not 3.
				time.setMonth(calendar.get(Calendar.MONTH));
				time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
			} else {
				time = CommonUtil.getTime(b_birth.getText().toString());
			}
			DateDialog datedialog = new DateDialog(context, R.style.myDialogTheme,
					b_birth, screenInfo, time);
			datedialog.setDate(map);
			ShowDialog.showDialog(datedialog);
			break;
		case R.id.base_master_img:
		case R.id.base_master:
			dialog = new ModelDialog(context, b_master, R.style.myDialogTheme,
					"edulevel", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.base_address_img:
		case R.id.base_address:
			// A fresh address layout and wheel are inflated on each tap, so no wheel state carries
			// over from an earlier dialog.
			viewArea = LayoutInflater.from(context).inflate(R.layout.dialog_address,
					null);
			wheelCity = new CityWheel(context, viewArea);
			CityDialog citydialog = new CityDialog(context, viewArea,
					R.style.myDialogTheme, wheelCity, screenInfo);
			citydialog.setParameter(0, b_address, false);
			citydialog.setDate(map);
			ShowDialog.showDialog(citydialog);
			break;
		case R.id.base_marriage_img:
		case R.id.base_marriage:
			dialog = new ModelDialog(context, b_marriage, R.style.myDialogTheme,
					"marriage", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.detail_style_img:
		case R.id.detail_style:
			dialog = new ModelDialog(context, ed_style, R.style.myDialogTheme,
					"character", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.detail_body_img:
		case R.id.detail_body:
			dialog = new ModelDialog(context, ed_body, R.style.myDialogTheme,
					"child", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.detail_height_img:
		case R.id.detail_height:
			dialog = new ModelDialog(context, ed_height, R.style.myDialogTheme,
					"height", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.detail_original_img:
		case R.id.detail_original:
			viewArea = LayoutInflater.from(context).inflate(R.layout.dialog_address,
					null);
			wheelCity = new CityWheel(context, viewArea);
			CityDialog citydialogs = new CityDialog(context, viewArea,
					R.style.myDialogTheme, wheelCity, screenInfo);
			citydialogs.setParameter(2, ed_original, false);
			citydialogs.setDate(map);
			ShowDialog.showDialog(citydialogs);
			break;
		case R.id.detail_belief_img:
		case R.id.detail_belief:
			dialog = new ModelDialog(context, ed_belief, R.style.myDialogTheme,
					"religion", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.detail_animal_img:
		case R.id.detail_animal:
			dialog = new ModelDialog(context, ed_animal, R.style.myDialogTheme,
					"zodiac", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.detail_constel_img:
		case R.id.detail_constel:
			dialog = new ModelDialog(context, ed_constel, R.style.myDialogTheme,
					"constellation", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.detail_smoke_img:
		case R.id.detail_smoke:
			dialog = new ModelDialog(context, ed_smoke, R.style.myDialogTheme,
					"smoking", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.detail_wine_img:
		case R.id.detail_wine:
			dialog = new ModelDialog(context, ed_wine, R.style.myDialogTheme,
					"drinking", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.detail_salary_img:
		case R.id.detail_salary:
			dialog = new ModelDialog(context, ed_salary, R.style.myDialogTheme,
					"wage", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.detail_house_img:
		case R.id.detail_house:
			dialog = new ModelDialog(context, ed_house, R.style.myDialogTheme,
					"have_fc", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		// The same AgeDialog class serves both range pickers: mode 1 targets the age field and
		// mode 2 the height field.
		case R.id.stand_age_img:
		case R.id.stand_age:
			agedialog = new AgeDialog(context, R.style.myDialogTheme, st_age,
					screenInfo, 1);
			agedialog.setDate(map);
			ShowDialog.showDialog(agedialog);
			break;
		case R.id.stand_height_img:
		case R.id.stand_height:
			agedialog = new AgeDialog(context, R.style.myDialogTheme, st_hieght,
					screenInfo, 2);
			agedialog.setDate(map);
			ShowDialog.showDialog(agedialog);
			break;
		case R.id.stand_diploma_img:
		case R.id.stand_diploma:
			dialog = new ModelDialog(context, st_master, R.style.myDialogTheme,
					"zo_edulevel", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.stand_salary_img:
		case R.id.stand_salary:
			dialog = new ModelDialog(context, st_salary, R.style.myDialogTheme,
					"zo_wage", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.stand_resident_img:
		case R.id.stand_resident:
			viewArea = LayoutInflater.from(context).inflate(R.layout.dialog_address,
					null);
			wheelCity = new CityWheel(context, viewArea);
			CityDialog citysd = new CityDialog(context, viewArea,
					R.style.myDialogTheme, wheelCity,screenInfo);
			citysd.setParameter(0, st_resident, true);
			citysd.setDate(map);
			ShowDialog.showDialog(citysd);
			break;
		case R.id.stand_marriage_img:
		case R.id.stand_marriage:
			dialog = new ModelDialog(context, st_marriage, R.style.myDialogTheme,
					"zo_marriage", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.stand_house_img:
		case R.id.stand_house:
			dialog = new ModelDialog(context, st_house, R.style.myDialogTheme,
					"zo_have_house", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.stand_body_img:
		case R.id.stand_body:
			dialog = new ModelDialog(context, st_body, R.style.myDialogTheme,
					"zo_have_child", screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps text_intro within numlimit characters and updates the remaining-count label after each
	 * change.
	 */
	TextWatcher introWatcher = new TextWatcher() {
		private int selectionStart;
		private int selectionEnd;
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps a reference to the text before the change; afterTextChanged compares its
			// length with the limit.
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Remaining characters: with 12 characters typed, 140 - 12 = 128 and the label reads
			// "128字以内". The value can go negative once the limit is passed.
			final int number = numlimit - s.length();
			// Needs setFragmment to have been called, because the label update goes through the
			// fragment's activity.
			fragmentPage.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					intro_limit.setText(number + "字以内");

				}
			});
			selectionStart = text_intro.getSelectionStart();
			selectionEnd = text_intro.getSelectionEnd();
			// Over the limit, it deletes from one character before the selection start through the
			// selection end, then writes the shortened text back and restores the cursor.
			if (temp.length() > numlimit) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionEnd;
				text_intro.setText(s);
				text_intro.setSelection(tempSelection);
			}
		}
	};
	/**
	 * Same mechanism as introWatcher, applied to text_bianji with the numIntro limit of 30.
	 */
	TextWatcher bianjiWatcher = new TextWatcher() {
		private int selectionStart;
		private int selectionEnd;
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			final int number = numIntro - s.length();
			fragmentPage.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					bianji_limit.setText(number + "字以内");
				}
			});
			selectionStart = text_bianji.getSelectionStart();
			selectionEnd = text_bianji.getSelectionEnd();
			if (temp.length() > numIntro) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionEnd;
				text_bianji.setText(s);
				text_bianji.setSelection(tempSelection);
			}
		}
	};

	/**
	 * Two-press toggle used for the userinfo text (key 3) and the intro text (key 4). The first
	 * press enables the field and shows its counter; the second press sends the text under param
	 * to path.
	 */
	public void saveInfo(Button btn, int num, EditText mEdit, TextView mText,
			String param, String path) {
		// The button's image marks the mode: "save" while editing, "edit" while locked.
		if (!isPress.get(num)) {
			btn.setBackgroundResource(R.drawable.save);
			mEdit.setEnabled(true);
			mEdit.setFocusable(true);
			mText.setVisibility(TextView.VISIBLE);
			isPress.put(num, true);
		} else {
			// The text is stored in the shared map, so it is also sent by any later request that
			// uses map.
			map.put(param, mEdit.getText().toString());
			try {
				// Takes the response string from get() right after execute, before any of the
				// state below changes.
				String result = new DemoAsynTask(context, path)
						.execute(map).get();
				if (result == null || result.equals("")) {
					T.showShort(context, "保存失败");
				} else {
					ResultMessage message = JsonUtilty.getResultMessage(result);
					if (message.getResultCode() == 1) {
						// Key 3 updates the member's userinfo. Any other key updates intro and
						// also mirrors it into the TextView set through setTextIntro.
						if (num == 3) {
							person.setUserinfo(mEdit.getText().toString().trim());
						} else {
							person.setIntro(mEdit.getText().toString().trim());
							intro.setText(mEdit.getText().toString().trim());
						}
						// Stores the updated member on the application object so that other
						// screens read the new text.
						SelvanorApplication.getInstance().setMember(person);
						T.showShort(context, message.getResultMessage());
					} else {
						T.showShort(context, message.getResultMessage());
					}
				}
				// Any response, success or error message, returns the field to the locked state.
				btn.setBackgroundResource(R.drawable.edit);
				mEdit.setEnabled(false);
				mText.setVisibility(TextView.GONE);
				isPress.put(num, false);
			} catch (Exception e) {
				T.showShort(context, "保存失败");
			}
		}

	}

	/**
	 * flag 0 shows the icons and enables the fields; 1 hides the icons and disables the fields.
	 */
	public void pack(List<ImageView> imgs, List<EditText> edts, int flag) {
		showImg(imgs, flag);
		setListen(edts, flag);
	}

	/**
	 * Saves every section still in edit mode. Keys 0, 1 and 3 share one request to the same
	 * endpoint, so the loop sends it once for the first of those keys that is pressed, then stops.
	 */
	public void save() {
		// The flag passed on is that first pressed key, so saveInterface's userinfo update only
		// runs when neither key 0 nor key 1 is pressed.
		for (int i = 0; i < num - 1; i++) {
			if (isPress.get(i)&& i != 2) {
				map.put("userinfo", text_intro.getText().toString().trim());
				map.put("job", b_job.getText().toString());
				map.put("specialty", ed_major.getText().toString().trim());
				map.put("industry", ed_work.getText().toString().trim());
				map.put("language", ed_language.getText().toString().trim());
				map.put("qq", ed_email.getText().toString().trim());
				map.put("mobile", ed_phone.getText().toString().trim());
				// Interests are sent as one '#'-joined string built by tranString.
				map.put("interest", tranString(interests));
				saveInterface(map,
						"https://www.app.example/index.php?m=appinterface&c=member&a=savezl",
						i);
				break;
			}
		}
		// Key 2 sends the shared map as it stands to its own endpoint; no fields are added here.
		if (isPress.get(2)) {
			saveInterface(map,
					"https://www.app.example/index.php?m=appinterface&c=member&a=savezo",
					2);
		}
		// Key 4 adds the trimmed intro text and sends it to the intro endpoint.
		if (isPress.get(4)) {
			map.put("intro", text_bianji.getText().toString().trim());
			saveInterface(map,
					"https://www.app.example/index.php?m=appinterface&c=member&a=epintro",
					4);
		}
	}

	/**
	 * Sends map to path and, on result code 1, updates the member for flags 3 and 4 and sends
	 * message 4 to the handler given to setFragmment. An empty response shows a toast; exceptions
	 * are only printed.
	 */
	public void saveInterface(Map<String, Object> map, String path,
			final int flag) {
		try {
			String result = new DemoAsynTask(context, path).execute(
					map).get();
			if (result == null || result.equals("")) {
				T.showShort(context, "保存失败");
			} else {
				ResultMessage message = JsonUtilty.getResultMessage(result);
				System.out.println("message.getResultCode()="
						+ message.getResultCode());
				System.out.println("message.getResultMessage()="
						+ message.getResultMessage());
				// Only code 1 counts as success. Other codes change nothing and show no message
				// here.
				if (message.getResultCode() == 1) {
					if (flag == 3) {
						person.setUserinfo(text_intro.getText().toString()
								.trim());
					}
					if (flag == 4) {
						person.setIntro(text_bianji.getText().toString().trim());
						intro.setText(text_bianji.getText().toString().trim());
					}
					mainHandle.sendEmptyMessage(4);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every section still in edit mode to the locked state without sending anything. Each
	 * section's button goes back to the edit image and its isPress key is cleared.
	 */
	public void changeStatus() {
		// Iterates keys 0 to isPress.size() - 1, which matches the 0..4 keys seeded by the
		// constructor.
		for (int i = 0; i < isPress.size(); i++) {
			if (isPress.get(i)) {
				switch (i) {
				case 0:
					mbtn_base.setBackgroundResource(R.drawable.edit);
					pack(img_base, edt_base, 1);
					isPress.put(0, false);
					break;
				case 1:
					mbtn_zl.setBackgroundResource(R.drawable.edit);
					pack(img_detail, edt_detail, 1);
					setCheckBox(box_detail, 1);
					isPress.put(1, false);
					break;
				case 2:
					mbtn_st.setBackgroundResource(R.drawable.edit);
					pack(img_stand, edt_stand, 1);
					isPress.put(2, false);
					break;
				case 3:
					mbtn_it.setBackgroundResource(R.drawable.edit);
					text_intro.setEnabled(false);
					intro_limit.setVisibility(TextView.GONE);
					isPress.put(3, false);
					break;
				case 4:
					mbtn_bj.setBackgroundResource(R.drawable.edit);
					text_bianji.setEnabled(false);
					bianji_limit.setVisibility(TextView.GONE);
					isPress.put(4, false);
					break;
				}
			}
		}
	}

	/**
	 * Records the requested verification kind on the member (0 from the ID card button, 1 from the
	 * education button) and opens RenZhengActivity with the member as a Parcelable.
	 */
	public void rzCheck(int status) {
		person.setRzStatus(status);
		Intent intent = new Intent(context, RenZhengActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("person", person);
		intent.putExtras(mBundle);
		// Started from the fragment's activity with request code 0, so the result is delivered to
		// that activity.
		fragmentPage.getActivity().startActivityForResult(intent, 0);
	}

	/**
	 * Joins with '#' and no trailing separator: ["a", "b", "c"] gives "a#b#c", and an empty list
	 * gives "".
	 */
	public String tranString(List<String> interests) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < interests.size(); i++) {
			if (i < interests.size() - 1) {
				buffer.append(interests.get(i) + "#");
			} else {
				buffer.append(interests.get(i));
			}
		}
		return buffer.toString();
	}

	/**
	 * flag 0 makes the boxes clickable; any other value makes them unclickable, so they keep their
	 * state while the section is locked.
	 */
	public void setCheckBox(List<CheckBox> boxs, int flag) {
		if (flag == 0) {
			for (CheckBox box : boxs) {
				box.setClickable(true);
			}
		} else {
			for (CheckBox box : boxs) {
				box.setClickable(false);
			}
		}
	}
	
	/**
	 * Sets the three verification icons and four status labels from the member. A member with
	 * is_jiabin 1 has all three verification flags forced to 1 before display.
	 */
	public void setRZvalue(){
		if (person != null) {
			if (person.getIs_jiabin()==1) {
				person.setIs_mobile(1);
				person.setIs_idcard(1);
				person.setIs_xueli(1);
			}
			if (person.getIs_mobile() == 1) {
				btn_mobile.setImageResource(R.drawable.gziliao_03on);
			}else {
				btn_mobile.setImageResource(R.drawable.gziliao_03);
			}
			if (person.getIs_idcard() == 1) {
				btn_idcard.setImageResource(R.drawable.gziliao_05on);
			}else {
				btn_idcard.setImageResource(R.drawable.gziliao_05);
			}
			if (person.getIs_xueli() == 1) {
				btn_xueli.setImageResource(R.drawable.gziliao_07on);
			}else {
				btn_xueli.setImageResource(R.drawable.gziliao_07);
			}
			// Each status value indexes its label array directly, so it must lie within the array
			// loaded in the constructor; status 1 shows the second entry.
			txt_mobile.setText(mobile[person.getIs_mobile()]);
			txt_idcard.setText(idCard[person.getIs_idcard()]);
			txt_xueli.setText(xueli[person.getIs_xueli()]);
			txt_hunyin.setText(hunyin[person.getIs_hunyin()]);
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE, so hidden icons keep their space and the rows do not shift
	 * when editing is toggled.
	 */
	public void showImg(List<ImageView> imgs, int flag) {
		if (flag == 0) {
			for (ImageView imgv : imgs) {
				imgv.setVisibility(ImageView.VISIBLE);
			}
		} else {
			for (ImageView imgv : imgs) {
				imgv.setVisibility(ImageView.INVISIBLE);
			}
		}
	}

	/**
	 * flag 0 enables the fields; any other value disables them.
	 */
	public void setListen(List<EditText> edts, int flag) {
		if (flag == 0) {
			for (EditText edt : edts) {
				edt.setEnabled(true);
			}
		} else {
			for (EditText edt : edts) {
				edt.setEnabled(false);
			}
		}
	}

	/**
	 * Passed to each picker and to the verification dialog when they are created.
	 */
	public void setScreenInfo(ScreenInfo screenInfo) {
		this.screenInfo = screenInfo;
	}

	/**
	 * Handles the three verification buttons, which get this listener only when flag is 0.
	 */
	private final class RzListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.is_mobile:
				if (person != null) {
					// Mobile status 1 opens MobileRZActivity with the current number; otherwise a
					// RenZhengDialog bound to this member, the fragment and this object is shown.
					if (person.getIs_mobile() == 1) {
						Intent intent = new Intent(context,MobileRZActivity.class);
						intent.putExtra("mobile", person.getMobile());
						context.startActivity(intent);
					} else {
						RenZhengDialog mdialog = new RenZhengDialog(context,R.style.dialog,screenInfo);
						if (person != null) {
							mdialog.setMember(person, fragmentPage,Ziliao.this);
						}
						ShowDialog.showTip(mdialog);
					}
				}
				break;
			// ID card and education checks share rzCheck and differ only in the status value, 0 or
			// 1.
			case R.id.is_idcard:
				rzCheck(0);
				break;
			case R.id.is_xueli:
				rzCheck(1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Maps each interest box to a position from 0 to 5 and forwards the change to setInterst.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CheckBox box = (CheckBox) buttonView;
		switch (buttonView.getId()) {
		case R.id.music_checkBox:
			setInterst(isChecked, box, 0);
			break;
		case R.id.sport_checkBox:
			setInterst(isChecked, box, 1);
			break;
		case R.id.trall_checkBox:
			setInterst(isChecked, box, 2);
			break;
		case R.id.read_checkBox:
			setInterst(isChecked, box, 3);
			break;
		case R.id.movie_checkBox:
			setInterst(isChecked, box, 4);
			break;
		case R.id.food_checkBox:
			setInterst(isChecked, box, 5);
			break;
		}
	}

	/**
	 * Appends every array entry to interests in order, duplicates included; callers clear the list
	 * first when they need to.
	 */
	public void setInterests(String[] interestArray) {
		for (int i = 0; i < interestArray.length; i++) {
			interests.add(interestArray[i]);
		}

	}

	/**
	 * Adds the box label on check and removes the first matching label on uncheck, so interests
	 * holds label text rather than positions.
	 */
	public void setInterst(boolean isChecked, CheckBox box, int flag) {
		if (isChecked) {
			interests.add(box.getText().toString());
		} else {
			interests.remove(box.getText().toString());
		}
	}

	/**
	 * Compares each stored interest with the box label and checks the box on any exact match.
	 */
	public void setValue(List<String> interests, CheckBox box) {
		int size = interests.size();
		for (int i = 0; i < size; i++) {
			if (interests.get(i).equals(box.getText().toString())) {
				box.setChecked(true);
			}
		}
	}

	/**
	 * Replaces the member only; the views keep their old values until refresh() is called.
	 */
	public void setMember(Member person) {
		this.person = person;
	}

	/**
	 * The fragment is used for runOnUiThread and startActivityForResult, and mainHandle receives
	 * message 4 after successful saves, so this must be set before those paths run.
	 */
	public void setFragmment(FragmentPage4 fragmentPage, Handler mainHandle) {
		this.fragmentPage = fragmentPage;
		this.mainHandle = mainHandle;
	}

	/**
	 * The TextView that mirrors the intro text after a successful save of key 4.
	 */
	public void setTextIntro(TextView intro) {
		this.intro = intro;
	}

	/**
	 * Handles the five save buttons. Each one toggles its section between edit and locked, and
	 * sends the section's data on the press that leaves edit mode.
	 */
	private final class SaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Button btn = (Button) v;

			switch (v.getId()) {
			case R.id.btn_bianji_save:
				saveInfo(btn, 4, text_bianji, bianji_limit, "intro",
						"https://www.app.example/index.php?m=appinterface&c=member&a=epintro");
				break;
			case R.id.btn_intro_save:
				saveInfo(btn, 3, text_intro, intro_limit, "userinfo",
						"https://www.app.example/index.php?m=appinterface&c=member&a=savezl");
				break;
			case R.id.btn_base_save:
				// The first press enters edit mode. The is_base guard posts message 4 only once,
				// which collects the base icons and their listeners.
				if (!isPress.get(0)) {
					if (!is_base) {
						mhandle.sendEmptyMessageDelayed(4, 100);
						is_base = true;
					}
					btn.setBackgroundResource(R.drawable.save);
					pack(img_base, edt_base, 0);
					isPress.put(0, true);
				} else {
					// Only the job text is added here; the other base values sent are whatever the
					// shared map already holds.
					map.put("job", b_job.getText().toString());
					try {
						String result = new DemoAsynTask(
								context,
								"https://www.app.example/index.php?m=appinterface&c=member&a=savezl")
								.execute(map).get();
						if (result == null || result.equals("")) {
							T.showShort(context, "保存失败");
						} else {
							ResultMessage message = JsonUtilty
									.getResultMessage(result);
							if (message.getResultCode() == 1) {
								T.showShort(context,
										message.getResultMessage());
								mainHandle.sendEmptyMessage(4);
							} else {
								T.showShort(context,
										message.getResultMessage());
							}
						}
						// Any non-exception outcome locks the base section again. An exception
						// leaves it in edit mode.
						btn.setBackgroundResource(R.drawable.edit);
						pack(img_base, edt_base, 1);
						isPress.put(0, false);
					} catch (Exception e) {
						T.showShort(context, "保存失败");
					}
				}
				break;
			case R.id.btn_ziliao_save:
				// Entering edit mode also makes the interest boxes clickable, and message 1 is
				// posted only on the first press.
				if (!isPress.get(1)) {
					if (!is_ziliao) {
						mhandle.sendEmptyMessageDelayed(1, 100);
						is_ziliao = true;
					}
					btn.setBackgroundResource(R.drawable.save);
					pack(img_detail, edt_detail, 0);
					setCheckBox(box_detail, 0);
					isPress.put(1, true);
				} else {
					// Puts the free-text detail fields and the joined interests into the shared
					// map before sending to the profile endpoint.
					map.put("specialty", ed_major.getText().toString().trim());
					map.put("industry", ed_work.getText().toString().trim());
					map.put("language", ed_language.getText().toString().trim());
					map.put("qq", ed_email.getText().toString().trim());
					map.put("mobile", ed_phone.getText().toString().trim());
					map.put("interest", tranString(interests));
					try {
						String result = new DemoAsynTask(
								context,
								"https://www.app.example/index.php?m=appinterface&c=member&a=savezl")
								.execute(map).get();
						if (result == null || result.equals("")) {
							T.showShort(context, "保存失败");
						} else {
							ResultMessage message = JsonUtilty
									.getResultMessage(result);
							if (message.getResultCode() == 1) {
								mainHandle.sendEmptyMessage(4);
								T.showShort(context,
										message.getResultMessage());
							} else {
								T.showShort(context,
										message.getResultMessage());
							}
							// The section is locked again only after a non-empty response; an
							// empty response or an exception leaves it editable with isPress still
							// true.
							btn.setBackgroundResource(R.drawable.edit);
							pack(img_detail, edt_detail, 1);
							setCheckBox(box_detail, 1);
							isPress.put(1, false);
						}
					} catch (Exception e) {
						T.showShort(context, "保存失败");
					}

				}
				break;
			case R.id.btn_stander_save:
				// Message 2 is posted once, on the first edit press, to collect the standard icons
				// and attach their listeners.
				if (!isPress.get(2)) {
					if (!is_stander) {
						mhandle.sendEmptyMessageDelayed(2, 100);
						is_stander = true;
					}
					btn.setBackgroundResource(R.drawable.save);
					pack(img_stand, edt_stand, 0);
					isPress.put(2, true);
				} else {
					// Sends the shared map unchanged to the standards endpoint.
					try {
						String result = new DemoAsynTask(
								context,
								"https://www.app.example/index.php?m=appinterface&c=member&a=savezo")
								.execute(map).get();
						if (result == null || result.equals("")) {
							T.showShort(context, "保存失败");
						} else {
							ResultMessage message = JsonUtilty
									.getResultMessage(result);
							if (message.getResultCode() == 1) {
								mainHandle.sendEmptyMessage(4);
								T.showShort(context,
										message.getResultMessage());
							} else {
								T.showShort(context,
										message.getResultMessage());
							}
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
					// Placed outside the try, so the standard section is locked again even after
					// an empty response or an exception.
					btn.setBackgroundResource(R.drawable.edit);
					pack(img_stand, edt_stand, 1);
					isPress.put(2, false);
				}
				break;
			default:
				break;
			}
		}
	}

}
