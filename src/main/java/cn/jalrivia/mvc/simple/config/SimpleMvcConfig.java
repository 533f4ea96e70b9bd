package cn.jalrivia.mvc.simple.config;

import cn.jalrivia.mvc.core.interceptor.FormTokenInterceptor;
import cn.jalrivia.mvc.core.interceptor.ParamDebugInterceptor;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.handler.HandlerExceptionResolverComposite;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

/**
 * MvcConfig Bean
 */
@Configuration
public class SimpleMvcConfig extends WebMvcConfigurationSupport {

    /////////// 层级.1 ///////////
    /**
     * 处理handlerMapping  - 处理 /controller/note/list/
     */
    @Override
    @Bean
    public RequestMappingHandlerMapping requestMappingHandlerMapping() {
        // Returns the parent's mapping unchanged; the two bean methods below do the same for the
        // adapter and the resource mapping.
        return super.requestMappingHandlerMapping();
    }

    /**
     * 用于处理@Controller参数
     */
    @Override
    @Bean
    public RequestMappingHandlerAdapter requestMappingHandlerAdapter() {
        return super.requestMappingHandlerAdapter();
    }

    @Override
    @Bean
    public HandlerMapping resourceHandlerMapping() {
        return super.resourceHandlerMapping();
    }

    /////////// 层级.1 ///////////

    /////////// 层级.2 ///////////

    /**
     * 静态资源映射
     * @param registry
     */
    @Override
    protected void addResourceHandlers(ResourceHandlerRegistry registry) {

        //addResourceLocations：指定静态资源的位置
        //addResourceHandler：引用静态资源时的路径

        // 排在前面，否则ResourceHandler会被HandleMapping拦截
        registry.setOrder(-1);
        // A request for /static/app.js is looked up as /WEB-INF/static/app.js, then /js/app.js,
        // and so on through the locations in order; the first file found is served.
        registry.addResourceHandler("/static/**")
                .addResourceLocations("/WEB-INF/static/", "/js/", "/css/", "/font/", "/img/");
    }

    // 拦截器
    @Override
    protected void addInterceptors(InterceptorRegistry registry) {
        // The super call keeps the parent's interceptors. ParamDebugInterceptor is added before
        // FormTokenInterceptor, so its preHandle runs first.
        super.addInterceptors(registry);

        // 参数调试拦截器
        registry.addInterceptor(new ParamDebugInterceptor());

        // 数据验证器 - 自动加入dv到model
        registry.addInterceptor(new FormTokenInterceptor());
    }


    // 处理错误跳转界面，默认不添加，子类可重写
    protected void configureHandlerExceptionResolvers(List<HandlerExceptionResolver> exceptionResolvers) {
    }

    // 统一处理异常
    @Bean
    public HandlerExceptionResolver handlerExceptionResolver() {
        // Unlike the parent, no default resolvers are added here. The composite consults only what
        // a subclass puts in this list, and with an empty list it resolves nothing, so exceptions
        // propagate.
        List<HandlerExceptionResolver> exceptionResolvers = new ArrayList<HandlerExceptionResolver>();
        configureHandlerExceptionResolvers(exceptionResolvers);

        HandlerExceptionResolverComposite composite = new HandlerExceptionResolverComposite();
        composite.setExceptionResolvers(exceptionResolvers);
        return composite;
    }




    /**
     * 自定义多媒体支持,用于图片、附件的Web层处理
     * 注意id
     */
    @Bean(name = "multipartResolver")
    public CommonsMultipartResolver commonsMultipartResolver() {
        // DispatcherServlet finds the multipart resolver by the bean name multipartResolver, so
        // renaming this bean would leave uploads unparsed.
        return new CommonsMultipartResolver();
    }


    //////////// 视图解释器
    /*
     * 视图解析,jsp(前缀)
     */
    @Bean
    public ViewResolver viewResolver() {
        InternalResourceViewResolver viewResolver = new InternalResourceViewResolver();

        // 支持jsp跳转
        viewResolver.setPrefix("/WEB-INF/views/");
        // Example: the view name "note/list" resolves to /WEB-INF/views/note/list.jsp.
        viewResolver.setSuffix(".jsp");

        return viewResolver;
    }

}
