package com.org.jcbase.activity;

/**
 * 带标题栏、内含 Fragment 的页面基类（AppCompatActivity 即 FragmentActivity）
 */
public class CommonFrgBaseActivity extends CommonBaseActivity {
}
